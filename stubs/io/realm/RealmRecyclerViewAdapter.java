// Stand-in for Realm's RealmRecyclerViewAdapter (android-adapters, see Realm): a RecyclerView
// adapter over a live collection; with autoUpdate it redraws after each commit while attached.
package io.realm;

import android.support.v7.widget.RecyclerView;

public abstract class RealmRecyclerViewAdapter<T, S extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<S> {
    private final OrderedRealmCollection<T> adapterData;
    private final boolean autoUpdate;
    private final Runnable listener = new Runnable() {
        @Override
        public void run() {
            // Any change redraws every row, while Realm's own adapter reports only the changed
            // item ranges.
            notifyDataSetChanged();
        }
    };

    public RealmRecyclerViewAdapter(OrderedRealmCollection<T> data, boolean autoUpdate) {
        this.adapterData = data;
        this.autoUpdate = autoUpdate;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only RealmResults get a listener here, unlike Realm's adapter, which also follows a
        // RealmList.
        if (autoUpdate && adapterData instanceof RealmResults) {
            ((RealmResults<?>) adapterData).addListener(listener);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (autoUpdate && adapterData instanceof RealmResults) {
            ((RealmResults<?>) adapterData).removeListener(listener);
        }
    }

    @Override
    public int getItemCount() {
        return adapterData == null ? 0 : adapterData.size();
    }

    public T getItem(int index) {
        return adapterData == null ? null : adapterData.get(index);
    }
}
