/*
 * Sets up drag and delete for the queue's drag-sort list: a row starts dragging as soon as its
 * handle is touched, and a tap on its delete container removes it. While a row is dragged, the
 * floating view is a new row built by the adapter for that position.
 */
package com.dalbedex.loewe.smartaudio.ui.localstore.queue;

import android.view.View;

import com.dalbedex.loewe.smartaudio.R;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

public class QueueDragController extends DragSortController {

	private DragSortListView dslv;
	private QueueListAdapter adapter;

	public QueueDragController(DragSortListView dragSortListView, QueueListAdapter adapter) {
		super(dragSortListView);
		this.dslv = dragSortListView;
		this.adapter = adapter;

		setSortEnabled(true);
		setDragHandleId(R.id.row_queue_handle_imageview);
		setDragInitMode(ON_DOWN);
		setClickRemoveId(R.id.row_queue_delete_container);
		setRemoveEnabled(true);
		setRemoveMode(CLICK_REMOVE);

	}

	@Override
	public View onCreateFloatView(int position) {
		View v = adapter.getView(position, null, dslv);

		return v;
	}

	@Override
	public void onDestroyFloatView(View floatView) {

	}

}
