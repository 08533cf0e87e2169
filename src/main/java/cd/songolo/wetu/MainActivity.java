/*
 * Lets the app go on only for phones whose subscriber ID passes a network check, then lists
 * surveys. On Android M and later, onCreate asks for READ_PHONE_STATE, and both permission
 * callbacks lead to checkMccMnc; older versions read the IMSI directly. A passing prefix leads to
 * checkAccess, whose "/loginFirst" reply either ends the app, opens CreateUserFragment, or stores
 * the session in GlobVar and calls goMain. goMain fills the RecyclerView, whose taps open
 * SurveyFragment or StatActivity, with ids in forbitten blocked.
 */
package cd.songolo.wetu;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cd.songolo.wetu.classes.Commun;
import cd.songolo.wetu.classes.GlobVar;
import cd.songolo.wetu.classes.NetCall;
import cd.songolo.wetu.classes.Province;
import cd.songolo.wetu.classes.Survey;
import cd.songolo.wetu.classes.SurveyAdapter;
import cd.songolo.wetu.classes.User;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    TelephonyManager telephonyManager;

    /**
     * Set by checkImsi or onPermissionsDenied. checkMccMnc copies it into GlobVar only when it
     * passes, and checkAccess sends it.
     */
    String imsi = "";

    /**
     * Province list from a status 0 login reply, passed on to CreateUserFragment.
     */
    ArrayList<Province> provinces;

    /**
     * Hidden while CreateUserFragment is shown, through setMessVisible.
     */
    TextView mess;

    /**
     * checkMccMnc compares the first five IMSI characters against these exact strings.
     */
    List<String> mccmnc = Arrays.asList("63090","63086","63005","63089","63001","63088","63002");

    GlobVar global = GlobVar.getInstance();

    private RecyclerView recyclerView;
    private SurveyAdapter mAdapter;
    private FragmentManager fm;
    Gson gson;

    ArrayList<Survey> surveys;

    private Fragment fragment;

    /**
     * Returning true marks the tapped item as selected; any other id returns false and leaves the
     * selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    goHome();
                    return true;
                case R.id.navigation_dashboard:
                    goPropos();
                    return true;
                case R.id.navigation_notifications:
                    goMessage();
                    return true;
            }
            return false;
        }

    };

    /**
     * Survey ids added by goFromRetour; goMain's click handler will not reopen any id in this
     * list.
     */
    ArrayList<String> forbitten = new ArrayList<>();

    /**
     * Request code for the phone state permission; onPermissionsGranted acts only on this code.
     */
    private static int READ_PHONE_STATE = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set before any NetCall below is created, since all requests start after this line.
        global.setUrlBase("https://sondage.example");

        mess = findViewById(R.id.mess);
        recyclerView = findViewById(R.id.recycler_view);
        ((BottomNavigationView) findViewById(R.id.navigation)).setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);

        recyclerView.addItemDecoration(dividerItemDecoration);

        // Starts empty, so the list stays hidden until goMain makes it visible.
        surveys = new ArrayList<>();

        if (surveys.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }

        recyclerView.setAdapter(mAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // From M onward EasyPermissions asks at run time and then calls onPermissionsGranted or
        // onPermissionsDenied, both of which end in checkMccMnc. Below M the permission is granted
        // at install, so the IMSI is read at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            EasyPermissions.requestPermissions(this, "Need Camera Permission",READ_PHONE_STATE,Manifest.permission.READ_PHONE_STATE);
        } else {
            checkImsi();
        }
    }

    void checkMccMnc() {
        // Only IMSIs whose MCC/MNC prefix belongs to the accepted networks may go on
        if (imsi != null && imsi.length() >= 15) {
            // Example: an IMSI beginning "63001" gives the substring "63001", found at index 4, so
            // rt is 4 and the check passes. A prefix not in mccmnc gives -1.
            int rt = mccmnc.indexOf(imsi.substring(0, 5));
            if (rt >= 0) {
                global.setImsi(imsi);
                checkAccess();
            } else {
                endOfApp("INCOMPATIBILITE","Votre region ou votre mobile sont incompatible avec l'application");
            }
        } else {
            // Covers a null IMSI and any value shorter than 15 characters.
            endOfApp("INCOMPATIBILITE","Votre region ou votre mobile sont incompatible avec l'application");
        }
    }

    /**
     * goHome and goPropos show fixed dialogs that the back key and outside touches cannot close,
     * so OK is the only way out.
     */
    void goHome() {
        new MaterialDialog.Builder(this)
                .title("Sondage d'opinion")
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .content("Cette application gratuite vous permet de donner librement et de façon strictement anonyme, votre opinion sur divers sujets d'actualité. En outre, elle vous permet d'afficher le résultat en temps réel.")
                .positiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    void goPropos() {
        new MaterialDialog.Builder(this)
                .title("KEBO 1.0")
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .content("Kebo est un outil très simple, qui ne fait que collecter et aggréger les données. Il est écrit par un 'data scientist' congolais qui veut garder l'anonymat dans le but d'être libre et impartial.\n'Rien n'est aussi trompeur que les faits, si ce n'est les chiffres.'")
                .positiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Asks the server for the day's message and shows it only when status is true. A false status
     * or a malformed reply shows nothing.
     */
    void goMessage() {
        HashMap<String, String> map = new HashMap<>();
        // The single map entry has the same name as the {para} segment of the path.
        map.put("para","pili");
        new NetCall("/adi/getMessage/{para}", map, true, this).<JSONObject>runget().subscribe(new Observer<JSONObject>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(JSONObject value) {
                try {
                    if (value.getBoolean("status")) {
                        String mess = value.getString("data");
                        new MaterialDialog.Builder(MainActivity.this)
                                .title("Communication du jour")
                                .cancelable(false)
                                .canceledOnTouchOutside(false)
                                .content(mess)
                                .positiveText("OK")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onError(Throwable e) {
                NetCall.materialDialog.dismiss();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Reached only after the permission is granted or on versions below M, hence the lint
     * suppression.
     */
    @SuppressLint("MissingPermission")
    private void checkImsi() {
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // getSubscriberId can return null; checkMccMnc treats that the same as an incompatible network.
        imsi = telephonyManager.getSubscriberId();
        checkMccMnc();
    }

    /**
     * OK calls finishAffinity, which finishes this activity and those below it in the same task.
     * Every startup refusal and fatal error ends here.
     */
    private void endOfApp(String title, String message) {
        new MaterialDialog.Builder(this)
                .title(title)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .content(message)
                .positiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        ActivityCompat.finishAffinity(MainActivity.this);
                    }
                })
                .show();
    }

    /**
     * Logs in with the client credentials and the IMSI. The integer status in the reply picks the
     * next screen; any status other than -1, 0 or 1 does nothing.
     */
    private void checkAccess() {
        HashMap<String, String> map = new HashMap<>();
        map.put("clientId", "CLIENT_ID_PLACEHOLDER");
        map.put("clientSecret", "CLIENT_SECRET_PLACEHOLDER");
        map.put("imsi", imsi);
        new NetCall("/loginFirst", map, false, this).<JSONObject>runpost().subscribe(new Observer<JSONObject>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(JSONObject value) {
                try {
                    // Example: status 0 parses "data" as provinces and opens account creation.
                    // Status 1 expects "token", "data" and "survey", the same keys
                    // CreateUserFragment reads after "/saveNewUser".
                    switch (value.getInt("status")) {
                        case -1:
                            String mess = value.getString("data");
                            endOfApp("ERREUR", mess);
                            break;
                        case 0:
                            gson = new Gson();
                            Type provinceListType = new TypeToken<ArrayList<Province>>() {
                            }.getType();
                            provinces = gson.fromJson(value.getString("data"), provinceListType);
                            createUser();
                            break;
                        case 1:
                            global.setActiveToken(value.getString("token"));

                            gson= new Gson();
                            User use = gson.fromJson(value.getString("data"), User.class);
                            global.setUser(use);

                            gson= new Gson();
                            Type surveyListType = new TypeToken<ArrayList<Survey>>() {}.getType();
                            surveys = gson.fromJson(value.getString("survey"), surveyListType);
                            goMain(surveys);
                            break;
                    }
                } catch (JSONException e) {
                    // Thrown when a key is missing or has the wrong type, such as a non-integer
                    // status.
                    endOfApp("ERREUR", "Une erreur fatale est intervenue");
                }
            }

            @Override
            public void onError(Throwable e) {
                endOfApp("ERREUR", "Erreur de réseau, vérifier votre connexion Internet");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Opens CreateUserFragment in R.id.container with the provinces under "PROVINCE", the key its
     * onCreateView reads. The pops are queued before the replace commits, so the old entries leave
     * first. The fragment goes on the back stack so it can later pop itself.
     */
    void createUser() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("PROVINCE", provinces);

        fragment = new CreateUserFragment();
        fragment.setArguments(bundle);

        FragmentManager fm = getSupportFragmentManager();
        int backStackCount = fm.getBackStackEntryCount();
        for (int i = 0; i < backStackCount; i++) {
            fm.popBackStack();
        }

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Called by CreateUserFragment's quit button and its failure paths; pressing OK ends the app.
     */
    public void quitMain() {
        endOfApp("Sortie de l'application","Vous allez sortir de l'application sans créer votre accès anonyme");
    }

    /**
     * The surveys parameter shadows the field, and the click handlers read the list passed here.
     * Each call replaces any earlier adapter.
     */
    public void goMain(ArrayList<Survey> surveys) {

        recyclerView.setVisibility(View.VISIBLE);

        mAdapter = new SurveyAdapter(this, surveys, new SurveyAdapter.SurveyAdapterListener() {
            @Override
            public void editOnClick(View v, int position) {
                // Example: a survey with isAction false shows "already visited". With isAction
                // true but its id in forbitten it shows "just visited". Otherwise the survey
                // opens.
                if (surveys.get(position).isAction()) {
                    String numbre = surveys.get(position).get_id();
                    boolean pax = forbitten.contains(numbre);
                    if (!pax) {

                        // The list stays hidden while SurveyFragment is in R.id.container1 and is
                        // shown again by goFromRetour.
                        recyclerView.setVisibility(View.GONE);

                        Bundle bundle = new Bundle();

                        // The survey id goes under "QUI", the same key StatActivity receives
                        // below.
                        bundle.putString("QUI", surveys.get(position).get_id());

                        fragment = new SurveyFragment();
                        fragment.setArguments(bundle);

                        FragmentManager fm = getSupportFragmentManager();
                        int backStackCount = fm.getBackStackEntryCount();
                        for (int i = 0; i < backStackCount; i++) {
                            fm.popBackStack();
                        }

                        getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.container1, fragment)
                                .addToBackStack(null)
                                .commit();

                    } else Commun.viewSnack(MainActivity.this,"Le questionnaire vient d'être visité");
                } else {
                    Commun.viewSnack(MainActivity.this,"Le questionnaire a déjà été visité");
                }
            }

            @Override
            public void expendOnClick(View v, int position) {
                Intent intent = new Intent(MainActivity.this, StatActivity.class);
                intent.putExtra("QUI", surveys.get(position).get_id());
                startActivity(intent);
            }
        });

        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the list again. Only when pax is true is the id added to forbitten, which then blocks
     * reopening that survey.
     */
    public void goFromRetour(boolean pax, String numbre) {
        recyclerView.setVisibility(View.VISIBLE);
        if (pax) forbitten.add(numbre);
    }

    /**
     * The back key goes to the fragment on screen, which decides whether to leave.
     */
    @Override
    public void onBackPressed() {
        // fragment is the last one this activity placed and must be a BackableFragment, or the
        // cast fails. Once it is removed, isAdded is false and back gets the default handling.
        if (fragment != null && fragment.isAdded()) ((BackableFragment) fragment).onBackButtonPressed();
        else super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions reads the results and calls onPermissionsGranted or onPermissionsDenied
        // on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == READ_PHONE_STATE) {
            checkImsi();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The fixed value has 15 characters, so it passes the length test. Its first five
        // characters, "12345", are not in mccmnc, so checkMccMnc shows the incompatibility dialog.
        imsi = "123456789012345";
        checkMccMnc();
    }

    public void setMessVisible(boolean b) {
        // INVISIBLE keeps the view's space in the layout, so hiding it does not shift the screen.
        if (b) mess.setVisibility(View.VISIBLE);
        else mess.setVisibility(View.INVISIBLE);
    }
}
