/*
 * Callbacks RegistrPresenter uses to report loading, a fetched agent or an error.
 */
package com.ixteria.dur_novvot_sklad.RegistrWindow;

import com.ixteria.dur_novvot_sklad.Notes.gt_agent;

public interface RegistrInterface {
    void showLoading();

    void hideLoading();

    void onGetResult(gt_agent agent);

    void onErrorLoading(String error);
}
