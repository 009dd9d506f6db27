/*
 * Callbacks a main menu view implements: show and hide loading around work, one result method for
 * each kind of downloaded data, and an error method.
 */
package com.ixteria.dur_novvot_sklad.MainMenuWindow;

import com.ixteria.dur_novvot_sklad.Notes.gt_agent;
import com.ixteria.dur_novvot_sklad.Notes.gt_gruppa;
import com.ixteria.dur_novvot_sklad.Notes.gt_kontr_list;
import com.ixteria.dur_novvot_sklad.Notes.gt_kurs;
import com.ixteria.dur_novvot_sklad.Notes.gt_rgn_list;
import com.ixteria.dur_novvot_sklad.Notes.gt_tvr_list;

import java.util.List;

public interface MainMenuInterface {
    void showLoading();
    void hideLoading();

    void onGetResult_agent(gt_agent agent);

    void onGetResult_gt_tvr(List<gt_tvr_list> tvr_lists);
    void onGetResult_gt_kurs(List<gt_kurs> kurs);
    void onGetResult_gt_rgn(List<gt_rgn_list> rgn_lists);
    void onGetResult_gt_kontr(List<gt_kontr_list> kontr_lists);
    void onGetResult_gt_gruppa(List<gt_gruppa> gruppa);

    /**
     * Receives only a message string, with no indication of which request failed.
     */
    void onErrorLoading(String mess);
}
