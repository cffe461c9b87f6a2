/*
 * Fills the hooks of MultiSearchAndSelectActivity for Batch items. The list comes from the
 * "batchList" extra, labels are batch names, and each tick is stored on the Batch itself through
 * its item-holder status. The starting intent must carry both "batchList" and
 * "studentUploadCommand", because getResult reads the command back from that same intent.
 */
package net.selsavan.eisdigital.base.service;

import android.content.Intent;
import android.os.Bundle;

import com.selsavan.stud.command.StudentUploadCommand;
import com.selsavan.stud.hib.Batch;

import java.util.List;

/**
 * Batch picker of GetBatchListAsyncTask: gives back "studentUploadCommand" with the ticked batches
 * as its selected batch list.
 */
public class MultiBatchSearchAndSelectActivity extends MultiSearchAndSelectActivity<Batch> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Select Batches");
    }

    @Override
    protected List<Batch> getItems() {
        // Unchecked cast: a list holding other element types passes here and fails only later,
        // when an element is read as a Batch.
        return (List<Batch>) getIntent().getSerializableExtra("batchList");
    }

    @Override
    protected String getLabel(Batch batch) {
        return batch.getBatchName();
    }

    @Override
    protected boolean isSelected(Batch batch) {
        // The tick lives on each Batch object, so the state belongs to the list's items rather
        // than to the screen.
        return batch.isItemHolderStatus();
    }

    @Override
    protected void setSelected(Batch batch, boolean selected) {
        batch.setItemHolderStatus(selected);
    }

    @Override
    protected Intent getResult(List<Batch> selectedList) {
        StudentUploadCommand studentUploadCommand = (StudentUploadCommand) getIntent().getSerializableExtra("studentUploadCommand");
        // getSerializableExtra returns null when the starting intent has no command, and this call
        // then throws NullPointerException.
        studentUploadCommand.setSelectedBatchList(selectedList);
        return new Intent().putExtra("studentUploadCommand", studentUploadCommand);
    }
}
