package com.dalbedex.loewe.smartaudio.util;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.ui.localstore.queue.QueueListFragment;
import com.dalbedex.loewe.smartaudio.ui.player.LoewePlayer;

/**
 * The Class FragmentHelper simplify the fragment handling.
 */
public class FragmentHelper {

	/** The manager. */
	private FragmentManager manager;
	
	/** The container id. */
	private int containerId;

	/**
	 * Instantiates a new fragment helper.
	 *
	 * @param context the activity
	 */
	public FragmentHelper(Activity context) {
		// containerId stays 0 until setContainerId is called. It must be set before any add,
		// replace or flip.
		manager = context.getFragmentManager();
	}

	/**
	 * Gets the fragment manager.
	 *
	 * @return the fragment manager
	 */
	public FragmentManager getFragmentManager() {
		return manager;
	}
	
	/**
	 * Sets the container id.
	 *
	 * @param id the new container id
	 */
	public void setContainerId(int id) {
		containerId = id;
	}

	/**
	 * Replace the current root fragment. This method adds a history entry.
	 * 
	 * @param fragment
	 *            the new fragment
	 */
	public void replace(Fragment fragment) {
		replace(fragment, true);
	}

	/**
	 * Replace the current root fragment.
	 * 
	 * @param fragment
	 *            the new fragment
	 * @param addToBackStack
	 *            the add to back stack
	 */
	public void replace(Fragment fragment, boolean addToBackStack) {
		replace(fragment, addToBackStack, null);
	}

	/**
	 * Replace.
	 * 
	 * @param fragment
	 *            the fragment
	 * @param addToBackStack
	 *            the add to back stack
	 * @param args
	 *            the args
	 */
	public void replace(Fragment fragment, boolean addToBackStack, Bundle args) {
		FragmentTransaction transaction = manager.beginTransaction();
		if (args != null)
			fragment.setArguments(args);
		// The tag is the class name, so findFragmentByTag(SomeFragment.class.getName()) finds it.
		// Two instances of one class share a tag, and lookup returns only one of them.
		transaction
				.replace(containerId, fragment, fragment.getClass().getName());
		if (addToBackStack)
			transaction.addToBackStack(fragment.getClass().getName());
		transaction.commit();
	}

	/**
	 * Adds the fragment. This method adds a history entry.
	 * 
	 * @param fragment
	 *            the fragment
	 */
	public void add(Fragment fragment) {
		add(fragment, true);
	}

	/**
	 * Adds the fragment.
	 * 
	 * @param fragment
	 *            the fragment
	 * @param addToBackStack
	 *            the add to back stack
	 */
	public void add(Fragment fragment, boolean addToBackStack) {
		add(fragment, addToBackStack, null);
	}

	/**
	 * Adds the fragment.
	 * 
	 * @param fragment
	 *            the fragment
	 * @param addToBackStack
	 *            the add to back stack
	 * @param args
	 *            the args
	 */
	public void add(Fragment fragment, boolean addToBackStack, Bundle args) {
		FragmentTransaction transaction = manager.beginTransaction();
		if (args != null)
			fragment.setArguments(args);
		transaction.add(containerId, fragment, fragment.getClass().getName());
		if (addToBackStack)
			transaction.addToBackStack(fragment.getClass().getName());
		transaction.commit();
	}

	/**
	 * Removes the fragment.
	 * 
	 * @param fragment
	 *            the fragment
	 */
	public void remove(Fragment fragment) {
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.remove(fragment);
		transaction.commit();
		// Besides removing the fragment, this also pops the top back stack entry, so the caller
		// loses one history step. It does nothing if the stack is empty.
		manager.popBackStackImmediate();
	}

	/**
	 * Pop back stack immediate.
	 */
	public void popBackStack() {
		manager.popBackStackImmediate();
	}

	/**
	 * Clear back stack.
	 */
	public void clearBackstack() {
		// Each pop is immediate, so the count shrinks on every pass and the loop ends once the
		// stack is empty.
		while (manager.getBackStackEntryCount() > 0)
			manager.popBackStackImmediate();
	}

	/**
	 * Adds the on back stack changed listener.
	 * 
	 * @param listener
	 *            the listener
	 */
	public void addOnBackStackChangeListener(
			FragmentManager.OnBackStackChangedListener listener) {
		manager.addOnBackStackChangedListener(listener);
	}

	/**
	 * Find fragment by tag.
	 * 
	 * @param tag
	 *            the tag
	 * @return the fragment
	 */
	public Fragment findFragmentByTag(String tag) {
		return manager.findFragmentByTag(tag);
	}

	/**
	 * Find fragment by id.
	 * 
	 * @param id
	 *            the id
	 * @return the fragment
	 */
	public Fragment findFragmentById(int id) {
		return manager.findFragmentById(id);
	}

	/**
	 * Flips from the queue list to the player.
	 * 
	 * @param player
	 *            the player
	 * @param queue
	 *            the queue
	 */
	public void flipPlayer(LoewePlayer player, QueueListFragment queue) {
		FragmentTransaction transaction = manager.beginTransaction();
		// The arguments are enter, exit, popEnter and popExit. Back therefore plays the left-hand
		// flip, mirroring flipQueue.
		transaction.setCustomAnimations(R.animator.flip_right_in,
				R.animator.flip_right_out, R.animator.flip_left_in,
				R.animator.flip_left_out);
		// Because the flip is on the back stack, Back reverses both the replace and the removal of
		// the queue in one step.
		transaction.addToBackStack(player.getClass().getName());
		transaction.replace(containerId, player, player.getClass().getName());
		transaction.remove(queue);
		transaction.commit();
	}

	/**
	 * Flips from the player to the queue list.
	 * 
	 * @param queue
	 *            the queue
	 * @param player
	 *            the player
	 */
	public void flipQueue(QueueListFragment queue, LoewePlayer player) {
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.setCustomAnimations(R.animator.flip_left_in,
				R.animator.flip_left_out, R.animator.flip_right_in,
				R.animator.flip_right_out);
		transaction.addToBackStack(queue.getClass().getName());
		// The player is removed explicitly as well as replaced. Both parts belong to one
		// transaction, so they animate and are undone together.
		transaction.remove(player);
		transaction.replace(containerId, queue, queue.getClass().getName());
		transaction.commit();
	}

}
