/*
 * Sends phone and password through the Retrofit ApiInterface and forwards the result to a
 * RegistrInterface view. The loader is shown before the call and hidden first on every outcome.
 */
package com.ixteria.dur_novvot_sklad.RegistrWindow;

import com.ixteria.dur_novvot_sklad.Notes.gt_agent;
import com.ixteria.dur_novvot_sklad.api.ApiClient;
import com.ixteria.dur_novvot_sklad.api.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistrPresenter {

    RegistrInterface registrInterface;

    public RegistrPresenter(RegistrInterface registrInterface) {
        this.registrInterface = registrInterface;
    }

    void sendUserInfo(String phone_number,String agent_parol){
        registrInterface.showLoading();

        // enqueue runs the request off the main thread, and Retrofit on Android delivers both
        // callbacks on the main thread, where the view can update widgets.
        Call<gt_agent> call = ApiClient.getApiclient().create(ApiInterface.class).getUserInfo(phone_number,agent_parol);
        call.enqueue(new Callback<gt_agent>() {
            @Override
            public void onResponse(Call<gt_agent> call, Response<gt_agent> response) {
                registrInterface.hideLoading();
                if (response.isSuccessful() && response.body() != null) {
                    registrInterface.onGetResult(response.body());
                } else {
                    // Retrofit's body() is null for an unsuccessful response, so this passes
                    // "null", and the fragment swaps that for its generic failure text.
                    registrInterface.onErrorLoading(String.valueOf(response.body()));
                }
            }

            @Override
            public void onFailure(Call<gt_agent> call, Throwable t) {
                registrInterface.hideLoading();
                registrInterface.onErrorLoading(t.getLocalizedMessage());
            }
        });
    }
}
