package com.talvevio.app.mp3cutterandaudiomerger;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.woxthebox.draglistview.DragItem;

// Merge row item khi kéo-thả bình thường
// Hiển thị layout list_merge_row và đổi background màu
final class MergeDragItem extends DragItem {


    public MergeDragItem(Context context) {
        super(context, R.layout.list_merge_row);
    }

    @Override
    public final void onBindDragView(View clickedView, View dragView) {
        // The drag view is a separate list_merge_row inflation, so the pressed row's name is
        // copied into it. Cyan marks the row being dragged.
        TextView textView = (TextView) dragView.findViewById(R.id.audio_name);
        TextView clickTextView = (TextView) clickedView.findViewById(R.id.audio_name);
        textView.setText(clickTextView.getText());
        dragView.setBackgroundColor(Color.CYAN);
    }
}
