/*
 * Shows a survey one question at a time and sends the answers back to the server. Creating the
 * view binds the widgets, reads the "QUI" argument and posts it with the imsi from GlobVar to load
 * the survey. On success, doInit builds one list of false flags per question in retours, and
 * doAffiche draws the question at index level with up to eight radio buttons or check boxes. The
 * backward and forward buttons copy the widgets' checked states into retours before changing
 * level, and on the last question forward serializes retours and, after confirmation, posts it. A
 * successful save sets pax and forbitten, pops the back stack, and onDetach hands both to
 * MainActivity.
 */
package cd.songolo.wetu;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cd.songolo.wetu.classes.Commun;
import cd.songolo.wetu.classes.GlobVar;
import cd.songolo.wetu.classes.MyCheckBox;
import cd.songolo.wetu.classes.NetCall;
import cd.songolo.wetu.classes.block.Detail;
import cd.songolo.wetu.classes.block.Retour;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveyFragment extends BackableFragment {

    /**
     * Survey parsed from the server's data string; it stays null until loading succeeds, which
     * both button handlers check before doing anything.
     */
    Detail detail;
    /**
     * Created together with detail, so it is set whenever the save branch of goforward can run.
     */
    Gson gson;
    /**
     * Value of the "QUI" argument, sent with both the load request and the save request.
     */
    String qui;
    GlobVar global = GlobVar.getInstance();
    @BindView(R.id.name_survey) TextView name_survey;
    @BindView(R.id.question_code_survey) TextView question_code_survey;
    @BindView(R.id.question_content_survey) TextView question_content_survey;
    @BindView(R.id.backward) AppCompatButton backward;
    @BindView(R.id.forward) AppCompatButton forward;
    @BindView(R.id.type0) RadioGroup type0;
    @BindView(R.id.type1) LinearLayout type1;

    /**
     * One entry per question, in question order; entry i holds the checked state of each choice of
     * question i, indexed like the widgets.
     */
    List<Retour> retours = new ArrayList<>();
    /**
     * Index of the question on screen, kept between 0 and nb_total - 1 by the two button handlers.
     */
    int level = 0;
    int nb_total = 0;
    @BindView(R.id.response_layout) FrameLayout rl;
    /**
     * jmax is reused as a scratch count of choices for whichever question is being handled.
     */
    int imax, jmax;
    /**
     * Fixed pools of eight widgets; a question shows its first anumber of them, so at most eight
     * choices are displayed.
     */
    RadioButton[] br = new RadioButton[8];
    MyCheckBox[] cb = new MyCheckBox[8];
    /**
     * Set only after a successful save; together with forbitten it is passed to MainActivity when
     * the fragment detaches.
     */
    boolean pax = false;
    String forbitten = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_survey, container, false);
        ButterKnife.bind(this, view);
        // The choice widgets are looked up by id and stored by position, so index i of each array
        // matches choice i of a question.
        br[0] = view.findViewById(R.id.r0);   br[1] = view.findViewById(R.id.r1);
        br[2] = view.findViewById(R.id.r2);   br[3] = view.findViewById(R.id.r3);
        br[4] = view.findViewById(R.id.r4);   br[5] = view.findViewById(R.id.r5);
        br[6] = view.findViewById(R.id.r6);   br[7] = view.findViewById(R.id.r7);
        cb[0] = view.findViewById(R.id.c0);   cb[1] = view.findViewById(R.id.c1);
        cb[2] = view.findViewById(R.id.c2);   cb[3] = view.findViewById(R.id.c3);
        cb[4] = view.findViewById(R.id.c4);   cb[5] = view.findViewById(R.id.c5);
        cb[6] = view.findViewById(R.id.c6);   cb[7] = view.findViewById(R.id.c7);

        // A "QUI" argument is required; loading starts at once and fills the screen when the reply
        // arrives.
        qui = getArguments().getString("QUI");
        loadSurvey();
        return view;
    }

    /**
     * Posts the imsi and qui to the load endpoint and renders the survey from the reply.
     */
    void loadSurvey (){
        HashMap<String, String> params = new HashMap<>();
        params.put("imsi", global.getImsi());
        params.put("qui", qui);
        new NetCall("/adi/loadSurvey", params, true, getActivity())
                .runpost()
                .subscribe(new Observer<JSONObject>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JSONObject value) {
                        try {
                            // A false status, or a reply without the expected keys, makes
                            // MainActivity leave through quitMain.
                            if (value.getBoolean("status")) {
                                gson = new Gson();
                                detail = gson.fromJson(value.getString("data"), Detail.class);
                                // doInit must run before doAffiche, because doAffiche reads the
                                // retours entry for the current level.
                                doInit();
                                doAffiche();
                                // A single question is also the last one.
                                if (nb_total == 1) forward.setText("VALIDER");
                            }else {
                                ((MainActivity)getActivity()).quitMain();
                            }
                        }catch (JSONException e){
                            ((MainActivity)getActivity()).quitMain();
                        }
                    }

                    // A failed call dismisses the progress dialog, tells of it and leaves the screen
                    // as it is.
                    @Override
                    public void onError(Throwable e) {
                        NetCall.materialDialog.dismiss();
                        Commun.viewSnack(getActivity(),"Erreur d'accès au réseau");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Sets the title and nb_total, then appends one retour per question; for example, a question
     * with anumber 3 gets elems [false, false, false].
     */
    void doInit (){
        name_survey.setText(String.format("%s   %s", detail.getCode(), detail.getName()));
        nb_total = detail.getQuestions().size();
        // One answer slot per choice of every question, all unchecked at start
        for (int i = 0; i < nb_total; i++) {
            Retour retour = new Retour();
            retour.setCode(detail.getQuestions().get(i).getCode());
            jmax = detail.getQuestions().get(i).getAnumber();
            List<Boolean> elems = new ArrayList<>();
            for (int j=0; j < jmax; j++)
                elems.add(false);
            retour.setElems(elems);
            retours.add(retour);
        }
    }

    /**
     * Draws the question at level, for example the header "Q2 / 5" for code Q2 in a five-question
     * survey. Widgets past jmax are hidden, and the rest take the answer text and the saved
     * checked state, so returning to a question shows its earlier choices.
     */
    void doAffiche (){
        question_code_survey.setText(String.format(Locale.FRANCE, "%s / %d", detail.getQuestions().get(level).getCode(), nb_total));
        question_content_survey.setText(detail.getQuestions().get(level).getContent());
        String type = detail.getQuestions().get(level).getType();
        jmax = detail.getQuestions().get(level).getAnumber();
        // Type "0" is a single choice (radio buttons), anything else is multiple choice (check boxes)
        if (type.equals("0")) {
            type0.setVisibility(View.VISIBLE);
            type1.setVisibility(View.GONE);
            // Clearing first drops the previous radio question's selection before the saved states
            // are applied again.
            type0.clearCheck();
            for (int i=0; i < 8; i++){
                if (i < jmax) {
                    br[i].setVisibility(View.VISIBLE);
                    br[i].setText(detail.getQuestions().get(level).getAnswers().get(i).getContent());
                    br[i].setChecked(retours.get(level).getElems().get(i));
                }else {
                    br[i].setVisibility(View.GONE);
                }
            }
        }else {
            type0.setVisibility(View.GONE);
            type1.setVisibility(View.VISIBLE);
            for (int i=0; i < 8; i++){
                if (i < jmax) {
                    cb[i].setVisibility(View.VISIBLE);
                    cb[i].setText(detail.getQuestions().get(level).getAnswers().get(i).getContent());
                    cb[i].setChecked(retours.get(level).getElems().get(i));
                }else {
                    cb[i].setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The current choices are stored before moving, so coming back to a question restores them.
     * Nothing happens while no survey is loaded.
     */
    @OnClick(R.id.backward) void goBackward(){
        if (detail == null) return;
        jmax = detail.getQuestions().get(level).getAnumber();
        // The copy stops at eight because only eight widgets exist for each type.
        for (int i = 0; i < jmax && i < 8; i++){
            // The question's type decides which widget array holds its current state.
            if (detail.getQuestions().get(level).getType().equals("0")) {
                retours.get(level).getElems().set(i, br[i].isChecked());
            }else {
                retours.get(level).getElems().set(i, cb[i].isChecked());
            }
        }

        if (level > 0) {
            level--;
            doAffiche();
            // Any step back leaves the last question, so the label goes back from VALIDER to
            // SUIVANT.
            forward.setText("SUIVANT");
        }
    }

    /**
     * Stores the current choices, then either moves on or, on the last question, offers to save
     * everything. Nothing happens while no survey is loaded.
     */
    @OnClick(R.id.forward) void goforward(){
        if (detail == null) return;
        jmax = detail.getQuestions().get(level).getAnumber();
        for (int i = 0; i < jmax && i < 8; i++){
            if (detail.getQuestions().get(level).getType().equals("0")) {
                retours.get(level).getElems().set(i, br[i].isChecked());
            }else{
                retours.get(level).getElems().set(i, cb[i].isChecked());
            }
        }
        // Move on while a later question exists; with nb_total 5, levels 0 to 3 advance and level
        // 4 falls through to the save branch.
        if (level < nb_total -1 ){
            level++;
            doAffiche();
            // Reaching the final index turns the button label to VALIDER.
            if (level == nb_total-1)
                forward.setText("VALIDER");
        }else {
            // The TypeToken gives Gson the full List<Retour> type for serialization.
            String data = gson.toJson(retours, new TypeToken<List<Retour>>() {}.getType());

            // Only the positive button saves; the negative one prints a line and leaves the stored
            // answers in place.
            new MaterialDialog.Builder(getActivity())
                    .title("Sauvegarde des réponses")
                    .content("Tapez sur Confirmer pour sauvegarder et Annuler pour revenir à la saisie. Attention, une fois la confirmation effectuée, vous n'y reviendrez plus")
                    .positiveText("CONFIRMER")
                    .negativeText("QUITTER")
                    .onPositive((dialog, which) -> saveRetour(data))
                    .onNegative((dialog, which) -> System.out.println("You clicked negative"))
                    .show();
        }
    }

    /**
     * Posts the user id, qui and the JSON answers. On status true, the reply's data string is kept
     * in forbitten, pax is set and the fragment pops itself; otherwise the data string is shown as
     * a message.
     */
    void saveRetour (String data){
        HashMap<String, String> params = new HashMap<>();
        params.put("user", global.getUser().get_id());
        params.put("qui", qui);
        params.put("retour", data);
        new NetCall("/adi/saveRetour", params, true, getActivity())
                .runpost()
                .subscribe(new Observer<JSONObject>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JSONObject value) {
                        try {
                            if (value.getBoolean("status")) {
                                // pax and forbitten are set before the pop so that onDetach sees
                                // them as the fragment goes away.
                                pax = true;
                                forbitten = value.getString("data");
                                onBackButtonPressed();
                            }else {
                                Commun.viewSnack(getActivity(),value.getString("data"));
                            }
                        }catch (JSONException e){
                            Commun.viewSnack(getActivity(),"Une erreur est survenue");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        NetCall.materialDialog.dismiss();
                        Commun.viewSnack(getActivity(),"Erreur d'accès au réseau");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Reports to MainActivity on every detach, so leaving without saving passes pax false and an
     * empty forbitten.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        ((MainActivity)getActivity()).goFromRetour(pax, forbitten);
    }

    /**
     * Pops the top back stack entry if there is one; with an empty back stack nothing happens.
     */
    @Override
    public void onBackButtonPressed() {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0)
            manager.popBackStack();
    }
}
