package kr.co.pelmetec.retrofit;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;

public interface RetrofitService {
    /**
     * The server-address file: a JSON object with "baseUrl" and "apiUrl".
     */
    @GET("/serverUrl.json")
    Call<Map<String, Object>> getUrl();
}
