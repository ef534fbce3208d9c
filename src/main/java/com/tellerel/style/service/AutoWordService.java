/*
 * Retrofit GET for SearchAutoWord results, sending the word, nation and count as q, nation and n,
 * with the answer delivered to the callback.
 */
package com.tellerel.style.service;

import com.tellerel.style.model.SearchAutoWord;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface AutoWordService {

    @GET("/syrupstyle/1.0/ac")
    public void getAutoWord(@Query("q") String word, @Query(value = "nation") String reg, @Query("n") Integer n, Callback<SearchAutoWord> callback);

}
