/*
 * View holder for a RecyclerView row that keeps the row's R.id.textView and writes the fixed text
 * "Hello, World!" into it whenever setup is called.
 */
package com.torlanor.app.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torlanor.app.R;

public class StringViewHolder extends RecyclerView.ViewHolder {

    private TextView textView;

    public StringViewHolder(View v) {
        super(v);

        textView = (TextView) v.findViewById(R.id.textView);
    }

    public void setup() {
        textView.setText("Hello, World!");
    }
}
