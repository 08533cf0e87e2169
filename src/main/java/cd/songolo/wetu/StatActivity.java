/*
 * Shows per-question survey results as a table and a horizontal bar chart, with a province filter.
 * onCreate looks up an eight-row grid of text views by built names and then calls loadStat, which
 * fetches provinces, the survey questions and the counts, fills the spinner and shows question 1.
 * The left and right buttons move page_number and call makeDataFor, which redraws the table and
 * the chart from the shared detail and stats lists. loadResult refetches only stats and location
 * for the chosen province, or for the whole country, and goes back to question 1. swap toggles
 * whether the table or the chart is visible.
 */
package cd.songolo.wetu;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cd.songolo.wetu.classes.Commun;
import cd.songolo.wetu.classes.GlobVar;
import cd.songolo.wetu.classes.NetCall;
import cd.songolo.wetu.classes.Province;
import cd.songolo.wetu.classes.XAxisValueFormatter;
import cd.songolo.wetu.classes.block.Answer;
import cd.songolo.wetu.classes.block.Detail;
import cd.songolo.wetu.classes.block.Question;
import cd.songolo.wetu.classes.result.Stat;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.widget.RxAdapterView;
import com.jakewharton.rxbinding2.widget.RxCompoundButton;

import fr.ganfra.materialspinner.MaterialSpinner;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class StatActivity extends AppCompatActivity {

    @BindView(R.id.question_content)
    TextView content_question;
    @BindView(R.id.question_number)
    TextView number_question;
    @BindView(R.id.area)
    MaterialSpinner spinner;
    @BindView(R.id.affich_number)
    TextView affich_number;
    @BindView(R.id.checkbox)
    CheckBox checkBox;
    @BindView(R.id.swap_graphique)
    AppCompatButton swap_btn;
    @BindView(R.id.table_id)
    TableLayout tableau;
    @BindView(R.id.location)
    TextView location;
    @BindView(R.id.chart_container)
    FrameLayout chart_container;



    /**
     * Spinner labels, in the same order as provinces, so a spinner position indexes provinces
     * directly.
     */
    String[] itemNames;
    Gson gson=new Gson();
    /**
     * One entry per question, in the order of detail's questions; makeDataFor reads both lists
     * with the same index i-1.
     */
    ArrayList<Stat> stats;
    HorizontalBarChart chart;
    GlobVar global = GlobVar.getInstance();
    Detail detail;
    /**
     * Result grid of up to eight answer rows: column 0 holds the count, column 1 the percentage
     * and column 2 the total respondents, while lv holds each row's answer text.
     */
    TextView[][] tv=new TextView[8][3];
    TextView[] lv =new TextView[8];
    /**
     * Last valid spinner position, or -1 before any; an invalid selection leaves the previous
     * value in place.
     */
    int last_position=-1;
    /**
     * 1-based number of the question shown; affich_left and affich_right change it before
     * makeDataFor checks its range.
     */
    int page_number=1;
    /**
     * Direction of the last page move (-1 or 1), which makeDataFor subtracts to undo a move that
     * went out of range.
     */
    int last_step=0;
    int totsize;
    String location_var="Toute le Congo";
    String province_choice_id,province_choice_name;

    /**
     * Eight bar colours, one per possible answer row, so bar k gets the k-th colour.
     */
    int vect[] = new int[]{
            -673871,
            -7288071,
            -2426970,
            -15616,
            -43213,
            -3735495,
            -14682964,
            -14965530
    };
    Typeface tfk,tfLight;
    ArrayList<Province> provinces;
    private String qui;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stat);
        // Binding must come after setContentView, because the bound views are looked up in the
        // window's content.
        ButterKnife.bind(this);

        // Cells and labels are found by built names, e.g. i = 2, j = 1 gives "c21", the percentage
        // cell of row 2, and i = 2 gives label "l2".
        for (int i=0;i<8;i++) {
            for (int j = 0; j < 3; j++) {
                int id = getID("c"+i+j);
                tv[i][j] = findViewById(id);
            }
            int idl = getID("l"+i);
            lv[i] = findViewById(idl);
        }
        tfk = Typeface.createFromAsset(getAssets(), "dincondensedbold.otf");
        tfLight = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");
        chart = findViewById(R.id.skill_rating_chart);
        // The QUI extra is sent to the server unchanged by loadStat, which runs once per creation.
        qui=getIntent().getStringExtra("QUI");
        loadStat();
    }

    void loadStat(){
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("qui", qui);
        params.put("user", global.getUser().get_id());
        new NetCall("/adi/loadStat", params, true, this)
                .runpost()
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JSONObject response) {
                        try {
                            // On success the response carries data (the provinces), survey, stats
                            // and location; on failure data holds the message that is shown.
                            if (response.getBoolean("status")) {
                                gson=new Gson();
                                 provinces=gson.fromJson(response.getString("data"), new TypeToken<ArrayList<Province>>() {}.getType());
                                 detail=gson.fromJson(response.getString("survey"), Detail.class);
                                stats=gson.fromJson(response.getString("stats"), new TypeToken<ArrayList<Stat>>() {}.getType());
                                location_var=response.getString("location");
                                // setSpinner needs provinces and makeDataFor needs detail and
                                // stats, so both run only after all of them are parsed.
                                setSpinner();
                                makeDataFor(1);
                            } else {
                                String msg = response.getString("data");
                                Commun.viewSnack(StatActivity.this,msg);

                            }
                        } catch (JSONException e) {
                            // A missing or mistyped field ends up here; fields parsed before it
                            // stay assigned.
                            Commun.viewSnack(StatActivity.this,"Une erreur est survenu");                    }
                    }

                    @Override
                    public void onError(Throwable e) {
                        NetCall.materialDialog.dismiss();
                        Commun.viewSnack(StatActivity.this,"Erreur d'accès au réseau");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    void setSpinner(){
        int i=0;
        // itemNames is rebuilt from provinces; an empty list gives a spinner with no entries.
        itemNames=new String[provinces.size()];
        for (Province provin : provinces) {
            itemNames[i]=provin.getName();
            i++;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>
                                          (this, android.R.layout.simple_spinner_item, itemNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);



            // last_position is updated only for real selections (p >= 0). distinctUntilChanged
            // restyles the spinner only when it flips between valid and invalid.
            // The first value is the spinner's raw position, where row 0 is the hint, not a province.
            RxAdapterView.itemSelections(spinner)
                    .skip(1)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .map((p) -> {
                        // map turns each position into a valid or invalid flag, so the styling
                        // below depends only on that flag.
                        if (p >=0){
                            last_position=p;
                            Log.d("zaza", "last : "+last_position );
                        }
                        return p >=0;
                    })
                    .distinctUntilChanged()
                    .subscribe((b) -> {
                        // A valid choice clears the error label and restores the black base
                        // colour; an invalid one shows the error in red.
                        if (b) {
                            spinner.setBaseColor(Color.BLACK);
                            spinner.setError("");
                            spinner.setEnableErrorLabel(false);

                        } else {
                            spinner.setEnableErrorLabel(true);
                            spinner.setBaseColor(Color.RED);
                            spinner.setError("Choisir la province pour obtenir son résultat");

                        }

                    });
        spinner.setEnabled(true);
        // Checking the box disables the spinner, and loadResult then ignores last_position and
        // asks for the whole country.
        RxCompoundButton.checkedChanges(checkBox).subscribe(b -> {
            spinner.setEnabled(!b);
        });
    }


    /**
     * i is the 1-based question number. Out of range, page_number goes back one step and the table
     * is left as is. The chart was already cleared. Before a successful loadStat it does nothing.
     */
    void makeDataFor(int i){
        if (detail == null) return;
        chart.clear();

        location.setText(location_var);
        // z is the number of questions, so valid values of i run from 1 to z.
        int z=detail.getQuestions().size();

        if (i>0 && i<=z){
            affich_number.setText(String.valueOf(page_number));
        }
        else
        {
            // On page 1, pressing left gives last_step = -1 and page_number = 0, then 0 - (-1) = 1.
            page_number=page_number-last_step;
            affich_number.setText(String.valueOf(page_number));
            // Setting i to 0 makes the drawing block below skip.
            i=0;
        }

        if (i!=0) {
            int j, tailleR = 0;
            // tailleR is this question's answer count; rows from tailleR to 7 are blanked, and
            // answers past the eighth are not shown.
            tailleR = detail.getQuestions().get(i-1).getAnumber();
            number_question.setText(detail.getQuestions().get(i-1).getCode());
            content_question.setText(detail.getQuestions().get(i-1).getContent());

            ArrayList<BarEntry> values = new ArrayList<>();
            ArrayList<String> noms = new ArrayList<>();


            for (j = 0; j < 8; j++) {
                if (j < tailleR) {

                    // The same total is read for every row, so either all rows get a percentage
                    // and a bar or none do.
                    int nbr = stats.get(i-1).getAs()[j];
                    int tot = stats.get(i-1).getCount();

                    lv[j].setText(detail.getQuestions().get(i-1).getAnswers().get(j).getContent());
                    tv[j][0].setText(String.format(Locale.FRANCE, "%d", nbr));
                    tv[j][2].setText(String.format(Locale.FRANCE, "%d", tot));
                    if (tot > 0) {
                        // Example: nbr = 3 and tot = 12 give 25.0, shown as "25,00%" because
                        // Locale.FRANCE uses a comma.
                        float pourcent = (nbr * 100.0f) / tot;
                        tv[j][1].setText(String.format(Locale.FRANCE, "%.2f%%", pourcent));

                        // Bars sit at x = 0, 10, 20 and so on, matching the axis granularity of 10
                        // and leaving a gap of 1 beside each bar of width 9; noms grows in the
                        // same order, so name k belongs to bar k.
                        values.add(new BarEntry(j * 10f, pourcent));
                        noms.add(detail.getQuestions().get(i-1).getAnswers().get(j).getContent());

                    } else {
                        // With no respondents the count cells are still filled, but no bar is
                        // added, so the chart shows no data.
                        tv[j][1].setText("");

                    }
                }
                else
                {
                    lv[j].setText("");
                    tv[j][0].setText("");
                    tv[j][2].setText("");
                    tv[j][1].setText("");

                }
            }


            chart.setPinchZoom(false);
            // scaling can now only be done on x- and y-axis separately
            chart.setDrawBarShadow(false);

            chart.setDrawValueAboveBar(true);
            chart.getDescription().setEnabled(false);
            // if more than 60 entries are displayed in the chart, no values will be
            // drawn
            chart.setMaxVisibleValueCount(60);
            // scaling can now only be done on x- and y-axis separately
            chart.setPinchZoom(false);
            chart.setDrawGridBackground(false);

            XAxis xAxis = chart.getXAxis ();
            // One axis label per answer of this question.
            xAxis.setLabelCount (tailleR);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTypeface(tfLight);
            xAxis.setDrawAxisLine(true);
            xAxis.setDrawGridLines(false);
            xAxis.setGranularity(10);
            xAxis.setValueFormatter(new XAxisValueFormatter(noms));

            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setTypeface(tfLight);
            leftAxis.setDrawAxisLine(true);
            leftAxis.setDrawGridLines(true);
            leftAxis.setAxisMinimum(0f); // this replaces setStartAtZero(true)

            YAxis rightAxis = chart.getAxisRight();
            rightAxis.setTypeface(tfLight);
            rightAxis.setDrawAxisLine(true);
            rightAxis.setDrawGridLines(false);
            rightAxis.setAxisMinimum(0f); // this replaces setStartAtZero(true)


            chart.setFitBars(true); // make the x-axis fit exactly all bars

            // The dataset label "Choix" is fixed for every question.
            BarDataSet set1 = new BarDataSet(values, "Choix");
            set1.setColors(vect);
            set1.setDrawIcons(false);

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            data.setValueTypeface(tfLight);
            data.setBarWidth(9f);

            chart.setData(data);

            chart.animateY(2500);

        }
    }

    @OnClick(R.id.affich_left)
    void affich_left(){
        // last_step is set before the move so an out-of-range page can be undone.
        last_step=-1;
        page_number--;
        makeDataFor(page_number);
    }

    @OnClick(R.id.affich_right)
    void affich_right(){
        // Past the last question, makeDataFor steps back using last_step = 1.
        last_step=1;
        page_number++;
        makeDataFor(page_number);
    }

    @OnClick(R.id.swap_graphique)
    void swap(){

        // The button's own text holds the toggle state: "GRAPHIQUE" means the table is showing, so
        // changing that label anywhere else breaks this check.
        if (swap_btn.getText().toString().equals("GRAPHIQUE")){
            tableau.setVisibility(View.GONE);
            chart_container.setVisibility(View.VISIBLE);
            swap_btn.setText("TABLEAU");
        }
        else {
            tableau.setVisibility(View.VISIBLE);
            chart_container.setVisibility(View.GONE);
            swap_btn.setText("GRAPHIQUE");
        }

    }

    /**
     * Uses detail, so it does nothing before a successful loadStat. On success it refreshes stats
     * and location and goes back to question 1.
     */
    @OnClick(R.id.load_result)
    void loadResult(){
        if (detail == null) return;
        HashMap<String,String> params = new HashMap<String, String>();
        // The survey code from detail identifies the survey here, not the QUI extra that loadStat
        // sends.
        params.put("qui", detail.getCode());

        // A province is sent only when the box is unchecked and a valid position was chosen at
        // some point; otherwise province "0" stands for the whole country.
        if (!checkBox.isChecked() && last_position>=0) {
        province_choice_id=provinces.get(last_position).get_id();
        province_choice_name=provinces.get(last_position).getName();
        params.put("province", province_choice_id);
        params.put("name", province_choice_name);}
        else
        {
            params.put("province", "0");
            params.put("name", "Toute la RDC");
        }

        new NetCall("/adi/loadResult", params, true, this)
                .runpost()
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JSONObject response) {
                        try {
                            if (response.getBoolean("status")) {
                                gson=new Gson();
                                stats=gson.fromJson(response.getString("stats"), new TypeToken<ArrayList<Stat>>() {}.getType());
                                location_var=response.getString("location");
                                // page_number is reset with the view so the page counter matches
                                // question 1.
                                page_number=1;
                                makeDataFor(1);
                            } else {
                                String msg = response.getString("data");
                                Commun.viewSnack(StatActivity.this,msg);

                            }
                        } catch (JSONException e) {
                            Commun.viewSnack(StatActivity.this,"Une erreur est survenu");                    }
                    }

                    @Override
                    public void onError(Throwable e) {
                        NetCall.materialDialog.dismiss();
                        Commun.viewSnack(StatActivity.this,"Erreur d'accès au réseau");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Returns 0 when no view ID has that name, as Resources.getIdentifier does.
     */
    public int getID(String name){
        return getResources().getIdentifier(name, "id", getPackageName());
    }
}
