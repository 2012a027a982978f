/* Stand-in for ItemViewProvider of MultiType 2.x (me.drakeet.multitype); Maven Central serves only 3.x and later, where it was renamed ItemViewBinder. */
package me.drakeet.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public abstract class ItemViewProvider<T, VH extends RecyclerView.ViewHolder> {

    @NonNull
    protected abstract VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    protected abstract void onBindViewHolder(@NonNull VH holder, @NonNull T t);
}
