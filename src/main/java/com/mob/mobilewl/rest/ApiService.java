/*
 * Declares the backend's HTTP endpoints as a Retrofit interface: Retrofit generates the
 * implementation at runtime, and each method returns an unsent Call. A Call runs once, through
 * execute() or enqueue(), and must be cloned to retry. POST methods send their single argument as
 * the request body through the converter the Retrofit instance is built with, while GET methods
 * send nothing or one query parameter. Replies decode into wrapper types that hold separate
 * success and error parts. Paths lack a leading slash, so Retrofit resolves them against the base
 * URL's path.
 */
package com.mob.mobilewl.rest;

import com.mob.mobilewl.model.Account;
import com.mob.mobilewl.model.BillCheck;
import com.mob.mobilewl.model.BillPay;
import com.mob.mobilewl.model.ConfirmDeposit;
import com.mob.mobilewl.model.Login;
import com.mob.mobilewl.model.NominalTopup;
import com.mob.mobilewl.model.Password;
import com.mob.mobilewl.model.RegAgen;
import com.mob.mobilewl.model.RegMaster;
import com.mob.mobilewl.model.Register;
import com.mob.mobilewl.model.Remind;
import com.mob.mobilewl.model.ReportTransaksi;
import com.mob.mobilewl.model.Topup;
import com.mob.mobilewl.model.TopupDeposit;
import com.mob.mobilewl.model.TransferDeposit;
import com.mob.mobilewl.rest.model.BasicResponse;
import com.mob.mobilewl.rest.model.NotifResponse;
import com.mob.mobilewl.rest.model.PricelistResponse;
import com.mob.mobilewl.rest.model.ReportResponse;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface ApiService {
    @POST("authenticate")
    Call<BasicResponse> login (
        @Body Login params
    );

    @POST("register")
    Call<BasicResponse> register (
        @Body Register params
    );

    @POST("register/master")
    Call<BasicResponse> registerMaster (
            @Body RegMaster params
    );

    @POST("register/agent")
    Call<BasicResponse> registerAgent (
        @Body RegAgen params
    );

    @POST("password/remind")
    Call<BasicResponse> remind (
        @Body Remind params
    );

    /**
     * Takes no argument, so this GET carries neither body nor query; balance further down is built
     * the same way.
     */
    @GET("auth/check")
    Call<BasicResponse> checkAuth (
    );

    @GET("report/rebat")
    Call<PricelistResponse> listRebat (
    );

    @GET("report/agent")
    Call<PricelistResponse> listAgent (
    );

    /**
     * The three report calls post the same ReportTransaksi body type, decode into ReportResponse
     * and differ only in path, so one filter object fits all three.
     */
    @POST("report/transaction")
    Call<ReportResponse> reportTransaction(
            @Body ReportTransaksi params
    );

    @POST("report/receipt")
    Call<ReportResponse> reportStruk(
            @Body ReportTransaksi params
    );

    @POST("report/deposit")
    Call<ReportResponse> reportDeposit(
            @Body ReportTransaksi params
    );

    @GET("deposit/balance")
    Call<BasicResponse> balance (
    );

    @POST("account/profile")
    Call<BasicResponse> updateAccount (
            @Body Account params
    );

    @POST("account/password")
    Call<BasicResponse> updatePassword (
            @Body Password params
    );

    @GET("operator/bill")
    Call<PricelistResponse> operatorBill (
    );

    @GET("operator/country")
    Call<PricelistResponse> country (
    );

    @GET("operator/topup")
    Call<PricelistResponse> operators (
    );

    /**
     * Retrofit URL-encodes the country value and appends it as the country query parameter.
     */
    @GET("operator/topupInt")
    Call<PricelistResponse> operatorInternasional(
        @Query("country") String country
    );

    @GET("operator/games")
    Call<PricelistResponse> operatorGames (
    );

    /**
     * The Java argument is named status, but it goes out under the query key filter.
     */
    @GET("notif")
    Call<NotifResponse> notifikasi (
            @Query("filter") String status
    );

    @POST("bill/check")
    Call<BasicResponse> checkBill (
            @Body BillCheck params
    );

    @POST("bill/pay")
    Call<BasicResponse> payBill (
            @Body BillPay params
    );

    /**
     * topup and topupInt take the same Topup body type and differ only in the path they post to.
     */
    @POST("topup")
    Call<BasicResponse> topup (
            @Body Topup params
    );

    @POST("topupint")
    Call<BasicResponse> topupInt(
        @Body Topup params
    );

    /**
     * The other price and operator lookups are GETs, but this one posts its filter as a
     * NominalTopup body.
     */
    @POST("price/topup")
    Call<PricelistResponse> nominals(
            @Body NominalTopup params
    );

    @GET("price/electricity")
    Call<PricelistResponse> nominalListrik(
    );

    @POST("deposit/topup")
    Call<BasicResponse> topupDeposit(
            @Body TopupDeposit params
    );

    @POST("deposit/confirm")
    Call<BasicResponse> confirmDeposit(
            @Body ConfirmDeposit params
    );

    @POST("deposit/transfer")
    Call<BasicResponse> transferDeposit(
            @Body TransferDeposit params
    );
}
