/*
 * Marker type with no members, letting TrackFactory keep local and net tracks in one list.
 */
package com.dalbedex.loewe.smartaudio.data.model;

public interface ITrack {

}
