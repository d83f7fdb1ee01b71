/*
 * Retrofit interface for the two food-table requests. Each is a form-encoded POST carrying the
 * access token and returns an RxJava Observable, which the screens compose with
 * NetworkManager.transformer.
 */
package com.sellarel.doctor.team.food.api;

import com.sellarel.doctor.team.food.bean.Food;
import com.sellarel.doctor.team.food.bean.FoodCategory;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The food table used to advise patients on diet.
 */
public interface FoodApi {

    /**
     * Returns all food groups, which fill the search screen's grid.
     */
    @FormUrlEncoded
    @POST("/doctor/foodCategory")
    Observable<List<FoodCategory>> getCategories(
            @Field("access_token") String token
    );

    /**
     * Foods whose name contains the keyword, or all foods of the category; either may be null.
     */
    @FormUrlEncoded
    @POST("/doctor/foodSearch")
    Observable<List<Food>> searchFoods(
            @Field("access_token") String token,
            @Field("keyword") String keyword,
            @Field("category") String category
    );
}
