/*
 * Collects a new user's province, birth year and gender, checks them as they are entered, and
 * posts them to "/saveNewUser". onCreateView reads the province list from the arguments and fills
 * the spinner with the province names. It then combines the spinner selection with the two field
 * checks into one Observable that turns the submit button on or off. On a successful reply, submit
 * stores the token, user and survey list, sets pax and pops this fragment, and onDetach then hands
 * the surveys to MainActivity.goMain. Until pax is set the back key does nothing here, so leaving
 * early goes through quitMain's exit dialog.
 */
package cd.songolo.wetu;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cd.songolo.wetu.classes.GlobVar;
import cd.songolo.wetu.classes.NetCall;
import cd.songolo.wetu.classes.Province;
import cd.songolo.wetu.classes.Survey;
import cd.songolo.wetu.classes.User;
import cd.songolo.wetu.classes.Valry;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.widget.RxAdapterView;

import fr.ganfra.materialspinner.MaterialSpinner;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateUserFragment extends BackableFragment {

    @BindView(R.id.area)
    MaterialSpinner spinner;

    @BindView(R.id.birthYear)
    TextInputEditText birthYear;

    @BindView(R.id.layout_birthYear)
    TextInputLayout layout_birthYear;

    @BindView(R.id.gender)
    TextInputEditText gender;

    @BindView(R.id.layout_gender)
    TextInputLayout layout_gender;

    @BindView(R.id.submit)
    AppCompatButton submit;

    Gson gson;

    /**
     * Index of the last valid spinner selection. submit reads itemNames and provinces at this same
     * index, so both must keep the province list's order. It starts at 0, the first province.
     */
    int last_position = 0;
    /**
     * Becomes true only after the server confirms the save. onBackButtonPressed pops the fragment
     * only when it is true, and onDetach calls goMain only in that case.
     */
    boolean pax = false;

    GlobVar global = GlobVar.getInstance();

    ArrayList<Province> provinces = new ArrayList<>();

    /**
     * Spinner labels, one per province in list order, so an index into this array is also an index
     * into provinces.
     */
    String itemNames[];

    /**
     * Survey list parsed from the save reply and passed to MainActivity.goMain by onDetach.
     */
    ArrayList<Survey> surveys;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        int i = 0;

        // Inflate the layout for this fragment
        View MainView = inflater.inflate(R.layout.fragment_create_user, container, false);

        ButterKnife.bind(this, MainView);

        // MainActivity.createUser fills this under the key "PROVINCE"; the rest of this method
        // assumes the list is present.
        provinces = getArguments().getParcelableArrayList("PROVINCE");

        itemNames = new String[provinces.size()];

        ((MainActivity) getActivity()).setMessVisible(false);

        for (Province t : provinces) {
            itemNames[i] = t.getName();
            i++;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, itemNames);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(adapter);

        Observable<Boolean> obspro = RxAdapterView.itemSelections(spinner)
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(integer -> {
                    // RxAdapterView emits a negative position when nothing is selected. That case
                    // maps to false and leaves last_position at the previous valid index.
                    if (integer >=0) {
                        last_position = integer;
                    }
                    return integer >= 0;
                })
                // RxAdapterView keeps one listener: shared, so both subscribers below see each selection.
                .share();

        // distinctUntilChanged restyles the spinner only when validity flips; for example, true,
        // true, false produces two updates, not three.
        obspro.distinctUntilChanged()
                .subscribe(b -> {
                    if (b) {
                        spinner.setBaseColor(Color.BLACK);
                        spinner.setError("");
                        spinner.setEnableErrorLabel(false);
                    }else {
                        spinner.setEnableErrorLabel(true);
                        spinner.setBaseColor(Color.RED);
                        spinner.setError("La province de résidence est requise");
                    }
                });

        Observable<Boolean> birthYearObs = Valry.genValid(birthYear,9,1910,2001,"","L'année de naissance doit avoir 4 chiffres");

        Observable<Boolean> genderObs = Valry.genValid(gender,4, 0,0, "^(^(?:M|F)$).*$", "Saisir M comme Masculin ou F Feminin");

        // combineLatest emits only after all three sources have emitted at least once, then
        // recomputes the AND on every change. Example: a valid province and year with the gender
        // check false gives true && true && false, so submit is disabled.
        Observable.combineLatest(obspro,birthYearObs,genderObs,(b, c, d) -> b && c && d).distinctUntilChanged().subscribe(b ->
                submit.setEnabled(b));

        return MainView;
    }

    @OnClick(R.id.submit)
    void submit() {
        // name, code and id all come from the same last_position, so the request describes a
        // single province.
        HashMap<String, String> map = new HashMap<>();
        map.put("imsi", global.getImsi());
        map.put("year", birthYear.getText().toString());
        map.put("gender", gender.getText().toString());
        map.put("name", itemNames[last_position]);
        map.put("code", provinces.get(last_position).getCode());
        map.put("id", provinces.get(last_position).get_id());
        new NetCall("/saveNewUser", map, false, getActivity()).<JSONObject>runpost().subscribe(new Observer<JSONObject>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(JSONObject value) {
                try {
                    // A false status goes to quitMain's exit dialog. So does a reply missing any
                    // key read here, through JSONException.
                    if (value.getBoolean("status")) {
                        global.setActiveToken(value.getString("token"));

                        gson= new Gson();
                        User use = gson.fromJson(value.getString("data"), User.class);
                        global.setUser(use);

                        gson= new Gson();
                        Type surveyListType = new TypeToken<ArrayList<Survey>>() {}.getType();
                        surveys = gson.fromJson(value.getString("survey"), surveyListType);

                        // pax must be set before onBackButtonPressed, which refuses to pop while
                        // it is false. Token, user and surveys are stored first so they are ready
                        // when onDetach runs goMain.
                        pax = true;
                        onBackButtonPressed();

                    } else {
                        ((MainActivity) getActivity()).quitMain();
                    }
                } catch (JSONException e) {
                    ((MainActivity) getActivity()).quitMain();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @OnClick(R.id.quit)
    void goQuit() {
        ((MainActivity) getActivity()).quitMain();
    }

    /**
     * MainActivity.onBackPressed calls this while the fragment is added, so before the save
     * succeeds the back key is swallowed here.
     */
    @Override
    public void onBackButtonPressed() {
        // Pop the backstack only once the user has been created
        FragmentManager fm = getActivity().getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            if (pax) fm.popBackStack();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MainActivity) getActivity()).setMessVisible(true);
        // The message view hidden in onCreateView is shown again. The survey screen opens only
        // after a successful save.
        if (pax) ((MainActivity) getActivity()).goMain(surveys);
    }
}
