package com.youzan.meiye.subscribe.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.core.model.subscribe.SubscribeTimeEntity;
import com.youzan.meiye.core.model.subscribe.TechnicianEntity;
import com.youzan.meiye.orderapi.subscribe.model.PanelPieceEntity;
import com.youzan.meiye.orderapi.subscribe.model.panel.PanelResourceEntity;
import com.youzan.meiye.orderapi.subscribe.model.panel.PanelSlot;
import com.youzan.meiye.subscribe.presenter.panel.PanelPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The older reservation board's presenter (technicians by time). A day's board is loaded as the
 * board by resource loads it ({@link PanelPresenter}: the shop's reserve time, then each
 * technician's reservations), and handed to the view as the day's 15-minute times and the
 * technicians, each with one piece a time: resting, free, reserved (its reservation) or serving
 * (its order).
 */
public class SubscribePresenter implements IPresenter {

    /**
     * This is 15 minutes in ms (15 × 60 × 1000). Each board time runs from its start to start plus
     * this.
     */
    private static final long SLOT_MILLIS = 900000L;

    private SubscribeView view;
    private final PanelPresenter panelPresenter = new PanelPresenter();
    /**
     * It starts at now, so calling loadSubscribes before any setPanelTime loads today.
     */
    private long panelTime = System.currentTimeMillis();

    @Override
    public void attach(@NonNull IView view) {
        // The view must be a SubscribeView, or this cast throws.
        this.view = (SubscribeView) view;
        // The board by resource does the loading. BoardView turns what it shows into this board's
        // times and technicians.
        panelPresenter.attach(new BoardView());
    }

    @Override
    public void detach() {
        panelPresenter.detach();
    }

    /**
     * The day the board shows (any time in it); the board of that day is loaded.
     */
    public void setPanelTime(long panelTime) {
        // The day is set before loading, because loadSubscribes reads this field.
        this.panelTime = panelTime;
        loadSubscribes();
    }

    /**
     * Loads the board of the day set last (today before any).
     */
    public void loadSubscribes() {
        panelPresenter.loadPanels(panelTime);
    }

    /**
     * A technician's piece for each time: the state of the slot on the board by resource.
     */
    static SubscribeTimeEntity toPiece(PanelSlot slot) {
        SubscribeTimeEntity piece = new SubscribeTimeEntity();
        piece.startPoint = slot.startTime;
        piece.realStartPoint = slot.startTime;
        piece.endPoint = slot.endTime;
        PanelPieceEntity first = slot.firstPiece();
        // The checks run in this order, so a slot matching several states gets the first one. A
        // slot matching none gets 20, the same status every time-column entry has.
        if (slot.isArrived()) {
            piece.taskStatus = 40;
        } else if (slot.isSeated()) {
            piece.taskStatus = 30;
        } else if (slot.isPending()) {
            piece.taskStatus = 10;
        } else {
            piece.taskStatus = 20;
        }
        // An empty slot has no first piece and keeps the entity's defaults for the order numbers
        // and guest name.
        if (first != null) {
            piece.reserveOrderNo = first.reserveOrderNo;
            piece.orderNo = first.orderNo;
            piece.guestName = first.guestName;
        }
        return piece;
    }

    private class BoardView implements PanelPresenter.PanelView {

        @Override
        public void setLoading(boolean loading) {
            if (view != null) {
                view.setLoading(loading);
            }
        }

        @Override
        public Context getContext() {
            // This is null when no view has been attached.
            return view == null ? null : view.getContext();
        }

        @Override
        public void showPanels(@NonNull ArrayList<Long> timeSlots,
                               @NonNull ArrayList<PanelResourceEntity> resources,
                               @NonNull ArrayList<ArrayList<PanelSlot>> slots) {
            // Results that arrive when there is no view are dropped.
            if (view == null) {
                return;
            }
            List<SubscribeTimeEntity> times = new ArrayList<>();
            for (Long start : timeSlots) {
                SubscribeTimeEntity time = new SubscribeTimeEntity();
                time.startPoint = start;
                time.realStartPoint = start;
                // For example, a start of 36000000 ends at 36900000.
                time.endPoint = start + SLOT_MILLIS;
                time.taskStatus = 20;
                times.add(time);
            }
            List<TechnicianEntity> techs = new ArrayList<>();
            for (int i = 0; i < resources.size(); i++) {
                PanelResourceEntity resource = resources.get(i);
                TechnicianEntity tech = new TechnicianEntity(resource.resourceId, resource.resourceName);
                tech.taskPieceList = new ArrayList<>();
                // Resources and slot lists are matched by index. A resource with no list at its
                // index gets an empty piece list instead of failing.
                if (i < slots.size()) {
                    for (PanelSlot slot : slots.get(i)) {
                        tech.taskPieceList.add(toPiece(slot));
                    }
                }
                techs.add(tech);
            }
            view.showSubscribeData(times, techs);
        }

        @Override
        public void showError() {
            // the loading has ended (setLoading(false)) and the request's error is shown by its
            // subscriber; the board keeps what it showed
        }
    }

    /**
     * The older board: the day's times and its technicians with a piece each time.
     */
    public interface SubscribeView extends IView {

        void showSubscribeData(List<SubscribeTimeEntity> times, List<TechnicianEntity> techs);

        /** Loads the board again (its day unchanged). */
        void refreshSubscribes();

        void setLoading(boolean loading);

        Context getContext();
    }
}
