package api;

import com.sydevia.data.BaseCapsBean;
import com.sydevia.data.BossPreviewAlgorithmSupermarketBean;
import com.sydevia.data.CloudInfo;
import com.sydevia.data.CoinTaskFinishBean;
import com.sydevia.data.DiskConfigBean;
import com.sydevia.data.ResponseCaps;
import com.sydevia.manager.request.BaseResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Requests made through app.common.ApiClient. The cloud storage and coin requests are the same
 * as in {@link CloudApi} (Retrofit interfaces cannot extend one another).
 */
public interface ApiService {

    @POST("cloud/info")
    Call<BaseResponse<CloudInfo>> getCloudInfo(@Body Map map);

    @POST("coin/task/finish")
    Call<BaseResponse<CoinTaskFinishBean>> finishTask(@Body Map map);

    /** The analysis algorithms offered in the live view's market. */
    @POST
    Call<BaseResponse<List<BossPreviewAlgorithmSupermarketBean>>> requestAiMarketList(@Url String url, @Body Map params);

    /** Whether the market list changed since the given version. */
    @POST
    Call<BaseResponse<Boolean>> requestAiMarketVersion(@Url String url, @Body Map params);

    @POST
    Call<BaseCapsBean<DiskConfigBean>> requestAppCaps(@Url String url, @Body Object params);

    @POST
    Call<ResponseCaps> requestCaps(@Url String url, @Body Object request);
}
