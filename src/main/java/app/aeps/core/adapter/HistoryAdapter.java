/*
 * Lists the settlement terms, reusing Beneficiary objects whose historyNumber and historyName hold
 * each term. Every bind writes the number followed by a dot, and then the text, into the two views
 * of item_term.
 */
package app.aeps.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dralatro.fingerpaysolutions.R;

import java.util.List;

import app.aeps.core.model.Beneficiary;

/** The numbered settlement terms. */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
    private final Context context;
    private final List<Beneficiary> terms;

    public HistoryAdapter(Context context, List<Beneficiary> terms) {
        this.context = context;
        this.terms = terms;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_term, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Beneficiary term = terms.get(position);
        // Concatenation turns the number into a label such as "3."; an empty historyNumber shows
        // just ".".
        holder.numberText.setText(term.historyNumber + ".");
        holder.nameText.setText(term.historyName);
    }

    @Override
    public int getItemCount() {
        return terms.size();
    }

    /**
     * Holds the two views of an inflated row, found once per holder.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView numberText, nameText;

        ViewHolder(View v) {
            super(v);
            numberText = v.findViewById(R.id.txt_term_number);
            nameText = v.findViewById(R.id.txt_term_name);
        }
    }
}
