/*
 * Builds an OkHttp request from a path and a parameter map, then wraps its blocking execution in
 * an Observable that emits the parsed reply once. runget puts the parameters into the path and
 * runpost sends them as a form. Both end in run, which for adi calls adds the token header and the
 * progress dialog. The dialog sits in a static field, so a caller's error handler and the tests
 * can reach it.
 */
package cd.songolo.wetu.classes;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * One call to the survey server at GlobVar's url base. The call runs off the main thread and its
 * JSON reply comes on the main thread. An "adi" call carries the active token and shows
 * materialDialog until the reply has come; a caller dismisses it itself on error.
 */
public class NetCall {

    public static MaterialDialog materialDialog;

    /**
     * One client serves every instance, so connections and threads are pooled across calls.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final String path;
    private final HashMap<String, String> params;
    private final boolean adi;
    private final Context context;

    public NetCall(String path, HashMap<String, String> params, boolean adi, Context context) {
        this.path = path;
        this.params = params;
        this.adi = adi;
        this.context = context;
    }

    /**
     * Each {name} in the path is replaced by the value of that name in params.
     */
    public Observable<JSONObject> runget() {
        String url = path;
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Example: a path "/x/{id}" with id=s1 becomes "/x/s1". A parameter whose name has no
            // placeholder changes nothing.
            url = url.replace("{" + param.getKey() + "}", param.getValue());
        }
        return run(new Request.Builder().url(GlobVar.getInstance().getUrlBase() + url));
    }

    /**
     * params go as a form body.
     */
    public Observable<JSONObject> runpost() {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.add(param.getKey(), param.getValue());
        }
        return run(new Request.Builder().url(GlobVar.getInstance().getUrlBase() + path).post(body.build()));
    }

    private Observable<JSONObject> run(Request.Builder request) {
        if (adi) {
            // The header and the dialog are set when run is called, before anyone subscribes, so
            // run must be called on the main thread for the dialog to show.
            request.header("token", GlobVar.getInstance().getActiveToken());
            materialDialog = new MaterialDialog.Builder(context)
                    .content("Veuillez patienter…")
                    .progress(true, 0)
                    .cancelable(false)
                    .show();
        }
        // fromCallable defers the request until subscription. An IOException or a JSONException
        // thrown here reaches the subscriber's onError, and doOnNext then never runs.
        return Observable.fromCallable(() -> {
            // try-with-resources closes the response once its body has been read into a string.
            try (Response response = client.newCall(request.build()).execute()) {
                return new JSONObject(response.body().string());
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(value -> {
                    // Because of observeOn above, this runs on the main thread, where the dialog
                    // may be touched.
                    if (adi) materialDialog.dismiss();
                });
    }
}
