/*
 * Groups three callback interfaces: click on an item, long click on an item, and click by integer
 * index.
 */
package com.zalnonia.mobileplatform.basic.Listener;

public class ClickListener {

    public interface OnClickListener<T> {
        void onClick(T item);
    }

    public interface OnLongClickListener<T> {
        void OnLongClick(T item);
    }

    public interface OnIndexClickListener {
        void onClick(int p);
    }

}
