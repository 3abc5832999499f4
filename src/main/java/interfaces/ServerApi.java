package interfaces;

import com.dalbelix.colorphone.callerscreen.flash.free.models.PojoServer;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

/** The theme server: the list of online themes. */
public interface ServerApi {
    @GET("servers")
    Call<List<PojoServer>> getServers();
}
