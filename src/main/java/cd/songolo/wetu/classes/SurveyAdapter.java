/*
 * Binds a list of surveys to survey_item rows of a RecyclerView. Each holder looks up the code and
 * name views once and wires the edit and expend controls to the listener with its adapter
 * position. The host therefore decides what answering or viewing results means. Binding only sets
 * the two texts.
 */
package cd.songolo.wetu.classes;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cd.songolo.wetu.R;

import java.util.List;

/**
 * One row a survey: its code and name, a control to answer it and one to see its results.
 */
public class SurveyAdapter extends RecyclerView.Adapter<SurveyAdapter.MyViewHolder> {

    private final Context context;
    private final List<Survey> surveys;
    private final SurveyAdapterListener listener;

    public interface SurveyAdapterListener {

        void editOnClick(View v, int position);

        void expendOnClick(View v, int position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView code, name;

        MyViewHolder(View view) {
            super(view);
            code = view.findViewById(R.id.code);
            name = view.findViewById(R.id.name);
            // The position is read when the click happens, not at bind time, so a recycled row
            // reports the survey it shows now.
            view.findViewById(R.id.edit).setOnClickListener(v -> listener.editOnClick(v, getAdapterPosition()));
            view.findViewById(R.id.expend).setOnClickListener(v -> listener.expendOnClick(v, getAdapterPosition()));
        }
    }

    public SurveyAdapter(Context context, List<Survey> surveys, SurveyAdapterListener listener) {
        this.context = context;
        // The list is held, not copied, so the caller's later changes appear after the adapter is
        // notified.
        this.surveys = surveys;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.survey_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The row's code and name texts come from the survey at this adapter position.
        holder.code.setText(surveys.get(position).getCode());
        holder.name.setText(surveys.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return surveys.size();
    }
}
