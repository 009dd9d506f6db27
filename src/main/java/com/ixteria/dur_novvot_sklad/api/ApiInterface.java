/*
 * Declares the GET endpoints, resolved against the base URL of the Retrofit that creates this
 * interface, through which the app reads server data: login.php and gt_agent.php each return one
 * gt_agent, picked by the telefon and parol or agent_id query parameters, while the five
 * parameterless endpoints return whole JSON lists that Gson maps to the Notes types.
 */
package com.ixteria.dur_novvot_sklad.api;

import com.ixteria.dur_novvot_sklad.Notes.gt_agent;
import com.ixteria.dur_novvot_sklad.Notes.gt_gruppa;
import com.ixteria.dur_novvot_sklad.Notes.gt_kontr_list;
import com.ixteria.dur_novvot_sklad.Notes.gt_kurs;
import com.ixteria.dur_novvot_sklad.Notes.gt_rgn_list;
import com.ixteria.dur_novvot_sklad.Notes.gt_tvr_list;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInterface {

    @GET("login.php")
    Call<gt_agent> getUserInfo(@Query("telefon") String phone_number, @Query("parol") String parol);

    @GET("gt_agent.php")
    Call<gt_agent> getAgent(@Query("agent_id") String agentId);

    @GET("gt_tvr.php")
    Call<List<gt_tvr_list>> gt_tvr();

    @GET("gt_kurs.php")
    Call<List<gt_kurs>> gt_kurs();

    @GET("gt_rgn.php")
    Call<List<gt_rgn_list>> gt_rgn();

    @GET("gt_kontr.php")
    Call<List<gt_kontr_list>> gt_kontr();

    @GET("gt_brend.php")
    Call<List<gt_gruppa>> gt_brend();
}
