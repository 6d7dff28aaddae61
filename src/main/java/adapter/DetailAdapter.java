package adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import model.Dictionary;

import java.util.List;

/** Placeholder until issue 6 fills it. */
public class DetailAdapter extends RecyclerView.Adapter {
    public DetailAdapter(List items, Context context, Dictionary map) {
        throw new UnsupportedOperationException("issue 6");
    }

    public void filter(String query) {
        throw new UnsupportedOperationException("issue 6");
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        throw new UnsupportedOperationException("issue 6");
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        throw new UnsupportedOperationException("issue 6");
    }

    public int getItemCount() {
        throw new UnsupportedOperationException("issue 6");
    }
}
