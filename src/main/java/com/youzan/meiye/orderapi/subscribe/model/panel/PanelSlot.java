/*
 * Represents one time slot on the booking panel. It sorts the booking pieces touching the slot
 * into three groups: those starting at its start, those running past its end, and those ending
 * inside it. startTime and endTime must be set before addPiece, because the grouping is computed
 * from them. Adding pieces also folds their statuses into one slot status and records start
 * alignment for pending pieces. The lookup methods read the groups in the order starting,
 * overlapping, ending.
 */
package com.youzan.meiye.orderapi.subscribe.model.panel;

import com.youzan.meiye.orderapi.subscribe.model.PanelPieceEntity;

import java.util.ArrayList;
import java.util.List;

public class PanelSlot {
    public long endTime;
    public long startTime;
    private List<PanelPieceEntity> startingPieces;
    private List<PanelPieceEntity>  overlappingPieces;
    private List<PanelPieceEntity>  endingPieces;
    // 200 pending, 201 seated, 202 arrived; 0 when unset
    private int status;
    private boolean startAligned;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * This is a shallow copy: the piece lists are shared, so adding to an existing list through
     * either slot shows in both. A list first created by addPiece after copying belongs to that
     * slot alone.
     */
    public PanelSlot copy() {
        PanelSlot slot = new PanelSlot();
        slot.endTime = endTime;
        slot.startTime = startTime;
        slot.startingPieces = startingPieces;
        slot.overlappingPieces = overlappingPieces;
        slot.endingPieces = endingPieces;
        slot.status = status;
        slot.startAligned = startAligned;
        return slot;
    }

    public boolean isArrived() {
        return status == 202;
    }

    public boolean isSeated() {
        return status == 201;
    }

    public boolean isPending() {
        return status == 200;
    }

    public boolean isUnset(){
        return status<=0 ;
    }


    public boolean isStartAligned() {
        return startAligned;
    }

    public int countEndingPieces() {
        return endingPieces == null ? 0 : endingPieces.size();
    }

    public int countStartingPieces() {
        return startingPieces == null ? 0 : startingPieces.size();
    }

    public int countAllPieces() {
        int count = 0;
        count += startingPieces == null ? 0 : startingPieces.size();
        count += overlappingPieces == null ? 0 : overlappingPieces.size();
        count += endingPieces == null ? 0 : endingPieces.size();
        return count;
    }

    /**
     * Returns the first element of the first non-empty group, or null when no group holds a piece.
     * Pending pieces never appear here, because addPieceToGroup does not store them.
     */
    public PanelPieceEntity firstPiece() {
        if (startingPieces != null && startingPieces.size() > 0) {
            return startingPieces.get(0);
        }else if(overlappingPieces!=null&&overlappingPieces.size()>0){
            return overlappingPieces.get(0);
        }else if (endingPieces != null && endingPieces.size() > 0) {
            return endingPieces.get(0);
        }

        return null;
    }

    public String firstGuestName() {
        if (startingPieces != null && startingPieces.size() > 0) {
            return startingPieces.get(0).guestName;
        }else if(overlappingPieces!=null&&overlappingPieces.size()>0){
            return overlappingPieces.get(0).guestName;
        }else if (endingPieces != null && endingPieces.size() > 0) {
            return endingPieces.get(0).guestName;
        }
        return "";
    }

    public ArrayList<String> startingOrderNos() {
        ArrayList<String> list = new ArrayList<>();
        if (this.startingPieces != null) {
            for (PanelPieceEntity piece : startingPieces) {
                list.add(piece.reserveOrderNo);
            }
        }
        return list;
    }

    /**
     * Overlapping order numbers come before ending ones in the result.
     */
    public ArrayList<String> laterOrderNos() {
        ArrayList<String> list = new ArrayList<>();
        if (this.overlappingPieces != null) {
            for (PanelPieceEntity piece : overlappingPieces) {
                list.add(piece.reserveOrderNo);
            }
        }
        if (this.endingPieces != null) {
            for (PanelPieceEntity piece : endingPieces) {
                list.add(piece.reserveOrderNo);
            }
        }
        return list;
    }

    /**
     * Example with a slot from 0 to 30: a piece starting at 0 joins startingPieces. A piece from
     * 10 to 40 has rightPeriod -10 and joins overlappingPieces. A piece from 10 to 20 has
     * rightPeriod 10, below 30, and joins endingPieces. A piece from -20 to 0 has rightPeriod 30,
     * not below 30, and is ignored. The list is created before the status check, so a pending
     * piece can leave an empty list behind.
     */
    public void addPiece(PanelPieceEntity piece) {
        long slotPeriod = endTime - startTime;
        long leftPeriod = startTime - piece.startTime;
        long rightPeriod = endTime - piece.endTime;

        if (0 == leftPeriod) {
            if (startingPieces == null) {
                startingPieces = new ArrayList<>();
            }

            this.addPieceToGroup(piece, startingPieces);
        } else if (rightPeriod < 0) {
            if (overlappingPieces == null) {
                overlappingPieces = new ArrayList<>();
            }
            this.addPieceToGroup(piece, overlappingPieces);
        } else if (rightPeriod < slotPeriod) {
            if (endingPieces == null) {
                endingPieces = new ArrayList<>();
            }
            this.addPieceToGroup(piece, endingPieces);
        }
    }

    /**
     * A status 200 piece is not stored; it overwrites startAligned with whether it starts at the
     * slot start, so the last pending piece decides. Status 201 always wins, 202 applies unless
     * 201 is set, and 200 applies only while status is 0. So 200 followed by 202 ends as 202, and
     * 202 followed by 200 stays 202.
     */
    private void addPieceToGroup(PanelPieceEntity piece, List<PanelPieceEntity> group) {
        if (piece != null) {
            if(piece.status!=200){
                group.add(piece);
            }else{
                this.startAligned = piece.startTime==this.startTime;
            }
            if (piece.status == 202) {
                if (status != 201) {
                    status = 202;
                }
            } else if (piece.status == 201) {
                status = 201;
            }else if(piece.status == 200&&status==0){
                status=200;
            }
        }
    }
}
