/*
 * Adapter that builds each voice-message row in code as a vertical pair of texts: the creation
 * time, then the direction and length in seconds. Incoming rows are aligned left and outgoing rows
 * right. Tapping a row plays that item's file through a single shared MediaPlayer. A long press is
 * handed on to the list's item long-click listener. stopPlayback is public so the owner can
 * release the player.
 */
package com.fw.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fw.acsh.cyj.R;

import java.util.List;

public class VoiceAdapter extends BaseAdapter {

    private final Context context;
    private final List<VoiceItem> voices;
    /**
     * At most one player exists at a time; play() releases the previous one before creating the
     * next.
     */
    private MediaPlayer player;

    public VoiceAdapter(Context context, List<VoiceItem> voices) {
        this.context = context;
        this.voices = voices;
    }

    @Override
    public int getCount() {
        return voices.size();
    }

    @Override
    public Object getItem(int position) {
        return voices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the index into voices.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A recycled row is assumed to be one this adapter built, with the two TextViews at
        // children 0 and 1.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            row.addView(new TextView(context));
            row.addView(new TextView(context));
        }
        final VoiceItem voice = voices.get(position);
        TextView timeView = (TextView) row.getChildAt(0);
        TextView voiceView = (TextView) row.getChildAt(1);
        timeView.setText(voice.getCreateTime());
        // Example: an incoming item with length "12" shows the voice_incoming text, two spaces,
        // 12, and the second text.
        voiceView.setText(context.getString(voice.isIncoming() ? R.string.voice_incoming : R.string.voice_outgoing)
                + "  " + voice.getLength() + context.getString(R.string.second));
        row.setGravity(voice.isIncoming() ? Gravity.LEFT : Gravity.RIGHT);

        // Listeners are set again on every bind because a recycled row still holds the previous
        // item's listeners.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(voice.getPath());
            }
        });
        // the row takes the touches, so hand a long press on to the list
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // getPositionForView counts the list's header rows, so it can differ from
                // position. The id still comes from the adapter index.
                AdapterView<?> list = (AdapterView<?>) parent;
                AdapterView.OnItemLongClickListener listener = list.getOnItemLongClickListener();
                return listener != null
                        && listener.onItemLongClick(list, v, list.getPositionForView(v), getItemId(position));
            }
        });
        return row;
    }

    private void play(String path) {
        stopPlayback();
        // Preparation runs asynchronously and start happens in onPrepared. If setDataSource or
        // prepareAsync throws, the new player is released at once.
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            stopPlayback();
        }
    }

    public void stopPlayback() {
        if (player != null) {
            // release stops the sound in whatever state the player is
            player.release();
            player = null;
        }
    }
}
