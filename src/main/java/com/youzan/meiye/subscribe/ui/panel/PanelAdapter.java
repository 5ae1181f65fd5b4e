/*
 * Feeds a two-way grid of cells through the adapter calls: item and column counts, a view type per
 * (row, column), holder creation and binding. The counts add one header row and one header column
 * to the times and technicians lists. The pieces map per column is filled separately by
 * refreshTechs, so it should get the same technicians list, in the same order, as setTechs before
 * binding. A cell with no piece at its row's start is drawn and tapped as the row's time entity
 * itself.
 */
package com.youzan.meiye.subscribe.ui.panel;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.meiye.base.utils.DateUtil;
import com.youzan.meiye.core.model.subscribe.SubscribeTimeEntity;
import com.youzan.meiye.core.model.subscribe.TechnicianEntity;
import com.youzan.meiye.subscribe.R;
import com.youzan.meiye.subscribe.ui.panel.widget.panel.BasePanelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The older board's cells (technicians by time): row 0 holds the technicians, column 0 the day's
 * times, and cell (row, column) the piece of that technician at that time. A tap on a free piece
 * asks for a new reservation there, on a reserved one for its reservation, on a serving one for
 * its order.
 */
public class PanelAdapter extends BasePanelAdapter {

    /**
     * Column 0 is tested before row 0, so the corner cell (0, 0) is a TYPE_TIME cell, and bindTime
     * blanks it.
     */
    private static final int TYPE_TIME = 1;
    private static final int TYPE_TECH = 2;
    private static final int TYPE_PIECE = 3;

    private final Context context;
    private PanelListener listener;
    /**
     * setTimes stores the caller's list itself, so a later change to that list changes the counts
     * and the rows.
     */
    private List<SubscribeTimeEntity> times = new ArrayList<>();
    private List<TechnicianEntity> techs = new ArrayList<>();
    /** Each technician's pieces by their start time; one map a column. */
    private final List<Map<Long, SubscribeTimeEntity>> piecesByTime = new ArrayList<>();

    public PanelAdapter(Context context) {
        this.context = context;
    }

    public void setListener(PanelListener listener) {
        this.listener = listener;
    }

    /** The rows: the day's times. */
    public void setTimes(List<SubscribeTimeEntity> times) {
        // A null list becomes empty, which leaves one header row (getItemCount returns 1).
        this.times = times == null ? new ArrayList<SubscribeTimeEntity>() : times;
    }

    /** The columns: the technicians. */
    public void setTechs(List<TechnicianEntity> techs) {
        this.techs = techs == null ? new ArrayList<TechnicianEntity>() : techs;
    }

    /** Reads each technician's pieces again, placed by their start time. */
    public void refreshTechs(List<TechnicianEntity> techs) {
        // Cleared first, so a null argument leaves no maps at all, and every piece cell falls back
        // to its time entity.
        piecesByTime.clear();
        if (techs == null) {
            return;
        }
        // Map i serves column i + 1, so this list must match the one given to setTechs in order,
        // or pieces appear under the wrong technician.
        for (TechnicianEntity tech : techs) {
            Map<Long, SubscribeTimeEntity> pieces = new HashMap<>();
            if (tech.taskPieceList != null) {
                for (SubscribeTimeEntity piece : tech.taskPieceList) {
                    // Keyed by start time, so a later piece with the same start replaces an
                    // earlier one. A piece shows only in the row whose startPoint equals its own.
                    pieces.put(piece.startPoint, piece);
                }
            }
            piecesByTime.add(pieces);
        }
    }

    @Override
    public int getItemCount() {
        // For example, 3 times give 4 rows, row 0 being the technicians' header.
        return times.size() + 1;
    }

    @Override
    public int getColumnCount() {
        // For example, 5 technicians give 6 columns, column 0 being the times.
        return techs.size() + 1;
    }

    @Override
    public int getItemViewType(int row, int column) {
        if (column == 0) {
            return TYPE_TIME;
        }
        return row == 0 ? TYPE_TECH : TYPE_PIECE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflation uses the parent's context, while holder widths and text colours use the
        // context passed to the constructor.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_TIME) {
            return new TimeHolder(inflater.inflate(R.layout.panel_item_date_info, parent, false));
        } else if (viewType == TYPE_TECH) {
            return new TechHolder(inflater.inflate(R.layout.panel_item_tech_info, parent, false));
        }
        return new PieceHolder(inflater.inflate(R.layout.panel_item_order_info, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int row, int column) {
        if (holder instanceof TimeHolder) {
            bindTime((TimeHolder) holder, row);
        } else if (holder instanceof TechHolder) {
            ((TechHolder) holder).techText.setText(techs.get(column - 1).techName);
        } else {
            bindPiece((PieceHolder) holder, row, column);
        }
    }

    private void bindTime(TimeHolder holder, int row) {
        // Row 0 (the corner cell) and any row past the list get an empty label and no tip.
        if (row < 1 || row > times.size()) {
            holder.timeText.setText("");
            holder.tipText.setVisibility(View.GONE);
            return;
        }
        long start = times.get(row - 1).startPoint;
        holder.timeText.setText(DateUtil.format(start, "HH:mm"));
        // One result drives both the tip's visibility and the text colour, so the two always
        // agree.
        boolean now = DateUtil.isWithinFifteenMinutes(start);
        holder.tipText.setVisibility(now ? View.VISIBLE : View.GONE);
        holder.timeText.setTextColor(ContextCompat.getColor(context, now ? R.color.text_normal : R.color.text_sub));
    }

    private void bindPiece(PieceHolder holder, int row, int column) {
        final TechnicianEntity tech = techs.get(column - 1);
        final SubscribeTimeEntity time = times.get(row - 1);
        // When refreshTechs was not called, or got fewer technicians than setTechs, the column has
        // no map and the lookup yields null.
        Map<Long, SubscribeTimeEntity> pieces = column - 1 < piecesByTime.size()
                ? piecesByTime.get(column - 1) : null;
        SubscribeTimeEntity found = pieces == null ? null : pieces.get(time.startPoint);
        // With no piece at this start, the time entity stands in, so its own state methods decide
        // the cell's look and its tap.
        final SubscribeTimeEntity piece = found == null ? time : found;

        // Every part is reset before the branches, so a holder bound before keeps nothing from its
        // last piece.
        holder.addImage.setVisibility(View.INVISIBLE);
        holder.numText.setVisibility(View.GONE);
        holder.startLine.setVisibility(View.GONE);
        holder.endLine.setVisibility(View.GONE);
        holder.nowLine.setVisibility(DateUtil.isWithinFifteenMinutes(time.startPoint) ? View.VISIBLE : View.GONE);
        holder.guestText.setText("");
        holder.guestText.setBackgroundResource(R.color.transparent);

        // The order decides which state wins when several hold: reserved, then serving, then
        // resting, then free.
        if (piece.hasSubscribe()) {
            holder.guestText.setText(piece.guestName);
            holder.guestText.setBackgroundResource(R.color.panel_blue_bg);
            holder.guestText.setTextColor(ContextCompat.getColor(context, R.color.panel_blue_txt));
        } else if (piece.isServing()) {
            holder.guestText.setText(piece.guestName);
            holder.guestText.setBackgroundResource(R.color.panel_green_bg);
            holder.guestText.setTextColor(ContextCompat.getColor(context, R.color.panel_green_txt));
        } else if (piece.isResting()) {
            holder.guestText.setBackgroundResource(R.color.base_dark_bg);
        } else if (piece.isFreeTime() && time.startPoint > System.currentTimeMillis()) {
            holder.addImage.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so setting it after binding still takes
                // effect.
                if (listener == null) {
                    return;
                }
                if (piece.hasSubscribe()) {
                    listener.openSubscribeDetail(piece.reserveOrderNo);
                } else if (piece.isServing()) {
                    listener.openServiceDetail(piece.orderNo);
                } else if (piece.isFreeTime()) {
                    // Passes the row's time entity, not the found piece.
                    listener.onAddSubscribe(tech, time);
                }
            }
        });
    }

    /**
     * Inner, not static, because the holders read the adapter's context for their widths.
     */
    private class TimeHolder extends RecyclerView.ViewHolder {
        final TextView timeText;
        final TextView tipText;

        TimeHolder(View view) {
            super(view);
            timeText = view.findViewById(R.id.panel_date);
            tipText = view.findViewById(R.id.panel_date_tip);
            // Time cells get dp_60 and technician and piece cells dp_80. Every cell in a column
            // shares one width, so the rows line up.
            view.getLayoutParams().width = (int) context.getResources().getDimension(R.dimen.dp_60);
        }
    }

    private class TechHolder extends RecyclerView.ViewHolder {
        final TextView techText;

        TechHolder(View view) {
            super(view);
            techText = view.findViewById(R.id.panel_tech);
            view.getLayoutParams().width = (int) context.getResources().getDimension(R.dimen.dp_80);
        }
    }

    /**
     * Of its views, numText, startLine and endLine are only ever hidden by bindPiece.
     */
    private class PieceHolder extends RecyclerView.ViewHolder {
        final TextView guestText;
        final TextView numText;
        final ImageView addImage;
        final View nowLine;
        final View startLine;
        final View endLine;

        PieceHolder(View view) {
            super(view);
            guestText = view.findViewById(R.id.tv_guest_name);
            numText = view.findViewById(R.id.tv_num);
            addImage = view.findViewById(R.id.img_add);
            nowLine = view.findViewById(R.id.line_current_time);
            startLine = view.findViewById(R.id.line_start_time);
            endLine = view.findViewById(R.id.line_end_time);
            view.getLayoutParams().width = (int) context.getResources().getDimension(R.dimen.dp_80);
        }
    }

    /**
     * What a tap on a piece asks for.
     */
    public interface PanelListener {
        /** The order being served in this piece. */
        void openServiceDetail(String orderNo);

        /** The reservation of this piece. */
        void openSubscribeDetail(String orderNo);

        /** A new reservation with this technician at this time. */
        void onAddSubscribe(TechnicianEntity tech, SubscribeTimeEntity time);
    }
}
