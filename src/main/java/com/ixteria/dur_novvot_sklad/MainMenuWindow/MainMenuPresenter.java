/*
 * Fetches reference data from the server with Retrofit and hands each result to the
 * MainMenuInterface given at construction. Each public method creates an ApiInterface, enqueues
 * one asynchronous call and, when it completes, sends a non-null body from a successful (2xx)
 * response to the matching onGetResult_ method, or else passes a message to onErrorLoading. The
 * methods share only the view reference, so they can be called in any order or together, and their
 * results then arrive in whatever order the server answers. Only gt_tvr shows and hides the
 * loading indicator.
 */
package com.ixteria.dur_novvot_sklad.MainMenuWindow;

import com.ixteria.dur_novvot_sklad.Notes.gt_agent;
import com.ixteria.dur_novvot_sklad.Notes.gt_gruppa;
import com.ixteria.dur_novvot_sklad.Notes.gt_kontr_list;
import com.ixteria.dur_novvot_sklad.Notes.gt_kurs;
import com.ixteria.dur_novvot_sklad.Notes.gt_rgn_list;
import com.ixteria.dur_novvot_sklad.Notes.gt_tvr_list;
import com.ixteria.dur_novvot_sklad.api.ApiClient;
import com.ixteria.dur_novvot_sklad.api.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainMenuPresenter {
    /**
     * Receives every success and error callback. It is set once in the constructor and used
     * without a null check, so a null view makes the first callback throw.
     */
    MainMenuInterface mainMenuInterface;

    public MainMenuPresenter(MainMenuInterface mainMenuInterface) {
        this.mainMenuInterface = mainMenuInterface;
    }

    public void gt_tvr() {
        // Shown before the request starts, and every path through both callbacks below hides it
        // again.
        mainMenuInterface.showLoading();
        ApiInterface apiInterface = ApiClient.getApiclient().create(ApiInterface.class);
        // enqueue returns at once and runs the request in the background. On Android, Retrofit
        // delivers onResponse and onFailure on the main thread by default, which lets the view
        // methods update widgets directly.
        apiInterface.gt_tvr().enqueue(new Callback<List<gt_tvr_list>>() {
            @Override
            public void onResponse(Call<List<gt_tvr_list>> call, Response<List<gt_tvr_list>> response) {
                mainMenuInterface.hideLoading();
                // Success needs both a 2xx status and a non-null body. An empty JSON array still
                // counts as success and delivers an empty list, while a 2xx with no body, such as
                // a 204, falls to the error branch.
                if (response.isSuccessful() && response.body() != null) {
                    mainMenuInterface.onGetResult_gt_tvr(response.body());
                } else {
                    // response.message() is the HTTP reason phrase, for example "Not Found" for a
                    // 404, and it can be an empty string, notably over HTTP/2.
                    mainMenuInterface.onErrorLoading(response.message());
                    mainMenuInterface.hideLoading();
                }
            }

            @Override
            public void onFailure(Call<List<gt_tvr_list>> call, Throwable t) {
                // onFailure covers network errors and bodies Gson cannot convert to the expected
                // list. getLocalizedMessage can return null, which is passed on unchanged.
                mainMenuInterface.hideLoading();
                mainMenuInterface.onErrorLoading(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Routes success and errors the same way as gt_tvr but calls neither showLoading nor
     * hideLoading, so this request leaves the indicator state as it was.
     */
    public void gt_kurs() {
        ApiInterface apiInterface = ApiClient.getApiclient().create(ApiInterface.class);
        apiInterface.gt_kurs().enqueue(new Callback<List<gt_kurs>>() {
            @Override
            public void onResponse(Call<List<gt_kurs>> call, Response<List<gt_kurs>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    mainMenuInterface.onGetResult_gt_kurs(response.body());
                } else {
                    mainMenuInterface.onErrorLoading(response.message());
                }
            }

            @Override
            public void onFailure(Call<List<gt_kurs>> call, Throwable t) {
                mainMenuInterface.onErrorLoading(t.getLocalizedMessage());
            }
        });
    }

    public void gt_rgn() {
        ApiInterface apiInterface = ApiClient.getApiclient().create(ApiInterface.class);
        apiInterface.gt_rgn().enqueue(new Callback<List<gt_rgn_list>>() {
            @Override
            public void onResponse(Call<List<gt_rgn_list>> call, Response<List<gt_rgn_list>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    mainMenuInterface.onGetResult_gt_rgn(response.body());
                } else {
                    mainMenuInterface.onErrorLoading(response.message());
                }
            }

            @Override
            public void onFailure(Call<List<gt_rgn_list>> call, Throwable t) {
                mainMenuInterface.onErrorLoading(t.getLocalizedMessage());
            }
        });
    }

    public void gt_kontr() {
        ApiInterface apiInterface = ApiClient.getApiclient().create(ApiInterface.class);
        apiInterface.gt_kontr().enqueue(new Callback<List<gt_kontr_list>>() {
            @Override
            public void onResponse(Call<List<gt_kontr_list>> call, Response<List<gt_kontr_list>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body() != null)
                        mainMenuInterface.onGetResult_gt_kontr(response.body());
                } else {
                    mainMenuInterface.onErrorLoading(response.message());
                }
            }

            @Override
            public void onFailure(Call<List<gt_kontr_list>> call, Throwable t) {
                mainMenuInterface.onErrorLoading(t.getLocalizedMessage());
            }
        });
    }

    public void gt_gruppa() {
        ApiInterface apiInterface = ApiClient.getApiclient().create(ApiInterface.class);
        // The request goes through the gt_brend endpoint method, whose body is read as a list of
        // gt_gruppa and delivered to onGetResult_gt_gruppa.
        apiInterface.gt_brend().enqueue(new Callback<List<gt_gruppa>>() {
            @Override
            public void onResponse(Call<List<gt_gruppa>> call, Response<List<gt_gruppa>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body() != null)
                        mainMenuInterface.onGetResult_gt_gruppa(response.body());
                } else {
                    mainMenuInterface.onErrorLoading(response.message());
                }
            }

            @Override
            public void onFailure(Call<List<gt_gruppa>> call, Throwable t) {
                mainMenuInterface.onErrorLoading(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Unlike the list requests, this one takes agentId and expects a single gt_agent object, which
     * reaches onGetResult_agent.
     */
    public void get_agent(String agentId) {
        ApiInterface apiInterface = ApiClient.getApiclient().create(ApiInterface.class);
        apiInterface.getAgent(agentId).enqueue(new Callback<gt_agent>() {
            @Override
            public void onResponse(Call<gt_agent> call, Response<gt_agent> response) {
                if (response.isSuccessful() && response.body() != null) {
                    mainMenuInterface.onGetResult_agent(response.body());
                } else {
                    mainMenuInterface.onErrorLoading(response.message());
                }
            }

            @Override
            public void onFailure(Call<gt_agent> call, Throwable t) {
                mainMenuInterface.onErrorLoading(t.getLocalizedMessage());
            }
        });
    }
}
