/*
 * Shows one playlist and ties it to two bound services: AudioService for playback and
 * AudioCacheService for downloads and stored progress. onCreate either asks the playlist manager
 * to load the list or, when the tracks need no expansion, builds it directly from the four track
 * resource arrays. onStart binds both services and registers four receivers, which call back into
 * the package-private methods here to update the title, seek bar, buttons and list; onStop
 * reverses all of it. Buttons, list clicks and context-menu items become intents to AudioService,
 * SetRingtoneService or AudioCacheService. The track info flow runs from context group 6 through
 * progress dialog 3, whose preparation starts a metadata task, to the info dialog 2 filled from
 * the trackInfo fields.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

import java.io.File;
import java.io.IOException;

/**
 * List screen for one playlist. It binds to AudioService for playback and asks
 * Audio115304_PlaylistManager to load, expand and save "Audio115304_playlist.json". Shuffle and
 * repeat modes live in the shared preferences file "com.CYNEREN.ABDLHALIMHAFID.AudioActivity", and
 * those stored values override the playlist's own modes.
 */
public class Audio115304 extends SherlockListActivity implements View.OnClickListener {
  /**
   * Shared by all instances; onCreate asks it whether the action bar's home button should act as
   * up for the "list" screen.
   */
  private static HomeUpChecker homeUpChecker = new HomeUpChecker();

  /**
   * True while the track info dialog should be filled; it is saved across recreation and forces a
   * fresh playlist load with maximum age 0.
   */
  boolean showingTrackInfo;

  String trackInfoTitle;

  String trackInfoAlbum;

  String trackInfoArtist;

  String trackInfoYear;

  String trackInfoShoutcast;

  String trackInfoDescription;

  private View trackInfoView;

  /**
   * Scroll offset of the track info dialog, saved in onSaveInstanceState while the dialog is
   * showing.
   */
  int trackInfoScrollY;

  /**
   * Track whose info is being fetched; a non-null value in saved state tells onCreate that a
   * request was in flight.
   */
  AudioItem currentItem;

  /**
   * Running metadata load for the info dialog; onDestroy cancels it.
   */
  LoadTask2 metadataTask;

  /**
   * Compared with a live stream's URI before fetching its metadata; while they match, the fetch is
   * skipped and empty metadata is shown. Being volatile, a write from another thread is seen here.
   */
  volatile String lastBadHtml;

  /**
   * Running cache-state pass, replaced by updateCacheState and cancelled in onStop.
   */
  private CacheStateRefreshTask2 cacheStateTask;

  /**
   * True when the track arrays must be expanded by the playlist manager; it makes onStop save and
   * onRestart reload or re-expand.
   */
  private boolean playlistExpandable;

  /**
   * When set, the next updateListAdapter with a bound service may start track 0; it is cleared
   * there and in onCreate.
   */
  boolean pendingAutoplay;

  /**
   * List scroll state taken in onRestoreInstanceState and applied once in onResume.
   */
  private Parcelable listState;

  /**
   * Set true in onRetainNonConfigurationInstance and false in onPause.
   */
  private boolean isPaused;

  /**
   * Added to list positions to get playlist indices in item clicks and the context menu; nothing
   * here changes it from 0.
   */
  private int listOffset;

  /**
   * List shown on screen; the playlist manager receiver replaces it after a load or expansion.
   */
  Playlist playlist;

  TextView timeCurrentView;

  private TextView timeTotalView;

  /**
   * Whether the refresh menu item is kept; true only when the playlist is expandable.
   */
  private boolean needRefreshAction;

  /**
   * A spinner requested before the options menu existed; onCreateOptionsMenu shows it once the
   * refresh item is found.
   */
  private boolean showProgressOnReady;

  /**
   * Null until the menu is built, and whenever the refresh item was removed.
   */
  private MenuItem refreshMenuItem;

  private ImageView backgroundImage;

  private ImageButton playButton;

  private ImageButton pauseButton;

  /**
   * -1 means not read yet. onCreate fills it from ActionBarHelper.getThemeId only while it is still
   * -1.
   */
  int currentPosition = -1;

  /**
   * Refreshed from PodcastPreferences on every onStart.
   */
  private PlayerType playerType = PlayerType.STREAM;

  /**
   * One Toast reused by showToast, so a new message replaces the shown one instead of queuing.
   */
  private Toast toast = null;

  /**
   * Cleared by playTrack and onStop so the next use looks it up again; while null, updateSeekBar
   * also reloads the title from the service.
   */
  private TextView trackTitleView;

  /**
   * Connection used to bind AudioService, both in onStart and when playTrack starts playback
   * before a bind.
   */
  private ServiceConnection playlistServiceConnection;

  /**
   * Connection used to bind AudioCacheService in onStart.
   */
  private ServiceConnection audioServiceConnection;

  /**
   * Null until the cache connection supplies it; most cache actions then fall back to sending
   * intents.
   */
  AudioCacheService audioCacheService;

  /**
   * Set by the cache connection; onStop unbinds the cache service only while it is set.
   */
  boolean isBoundToService;

  /**
   * Null until the playback connection supplies it; onDestroy clears it, and every caller checks
   * for null.
   */
  AudioService audioService;

  /**
   * Together with isBindRequested, it keeps onStart from binding twice; onStop unbinds when either
   * is set.
   */
  boolean isServiceBound = false;

  private boolean isBindRequested = false;

  /**
   * These menu flags all start true and nothing in this class changes them; each gates its
   * context-menu entry and the handler for it.
   */
  private boolean ringtoneEnabled = true;

  private boolean notificationSoundEnabled = true;

  private boolean alarmSoundEnabled = true;

  private boolean shareEnabled = true;

  private boolean shareMenuEnabled = true;

  boolean isShowingDialog = false;

  /**
   * Created with the activity, so its posts run on the thread that constructed the activity.
   */
  private final Handler handler = new Handler();

  private Audio115304$AudioServiceReceiver audioServiceReceiver;

  private Audio115304$SetRingtoneReceiver setRingtoneReceiver;

  private Audio115304$PlaylistManagerReceiver playlistManagerReceiver;

  private Audio115304$AudioCacheServiceReceiver audioCacheServiceReceiver;

  /**
   * Looked up afresh by updateSeekBar and cleared in onStop.
   */
  SeekBar seekBar;

  /**
   * Display rotation read at the end of onCreate.
   */
  private int displayRotation = -1;

  /**
   * Drives the blinking of the time label while paused, through the runnable it wraps.
   */
  ProgressAnimator progressIndicator;

  /**
   * Last text passed to setTrackTitle; receivers compare it with the no-track text and it is saved
   * across recreation.
   */
  String statusText;

  /**
   * Posted to the seek bar one second after updateSeekBar while the service is playing.
   */
  Runnable seekUpdater;

/**
 * Connections and runnables are built once here so they exist for the activity's whole life and
 * bind and unbind with the same objects.
 */
public Audio115304() {
this.playlistServiceConnection = new AudioServiceConnection(this);
this.audioServiceConnection = new CacheServiceConnection3(this);
this.progressIndicator = new ProgressAnimator(new BlinkRunnable3(this));
this.seekUpdater = new ProgressUpdateRunnable(this);
}

/**
 * Builds the share text for a track and wraps it in the listening_to string. Example: title
 * "Song", artist "A", no album, year "1999" gives "Song (A, 1999)". Link items get a space and the
 * URI appended. With no title the URI alone is used, and with neither, or a null track, the empty
 * string is still wrapped.
 */
private String buildNowPlayingText(AudioItem track) {
String trackTitle;
if (track != null) {
trackTitle = track.getTitle();
if ((trackTitle != null) && (trackTitle.length() > 0)) {
String artist = track.getArtist();
String album = track.getAlbum();
String year = track.getYear();

boolean showArtist = (artist != null) && (artist.length() > 0);
boolean showAlbum = (album != null) && (album.length() > 0);
boolean showYear = (year != null) && (year.length() > 0);

// The bracket is added only when at least one of artist, album or year is present, and the first
// one present gets no leading comma.
if ((showArtist) || (showAlbum) || (showYear)) {
trackTitle = trackTitle + " (";

if (showArtist) {
trackTitle = trackTitle + artist;
if (showAlbum)
trackTitle = trackTitle + ", " + album;
if (showYear)
trackTitle = trackTitle + ", " + year;
}
else if (showAlbum) {
trackTitle = trackTitle + album;
if (showYear)
trackTitle = trackTitle + ", " + year;
}
else if (showYear) {
trackTitle = trackTitle + year;
}
trackTitle = trackTitle + ")";
}

if (track.isLink()) {
if (trackTitle.length() > 0)
trackTitle = trackTitle + " ";
trackTitle = trackTitle + track.getUri();
}
}
else {
String uri = track.getUri();
if ((uri != null) && (uri.length() > 0))
trackTitle = track.getUri();
else
trackTitle = "";
}
}
else {
trackTitle = "";
}

// Every path ends here, so the result is always the formatted listening_to string.
return getString(R.string.listening_to, new Object[] { trackTitle });
}

/**
 * Checks in order that external storage is mounted, a playlist exists, the index is valid, the
 * track is not a live stream, and a ringtone of type 1 is set only on a phone with telephony; each
 * failure shows its own toast.
 */
private void setRingtone(int trackIndex, int ringtoneType) {
if ("mounted".equals(Environment.getExternalStorageState()))
if (this.playlist != null) {
AudioItem track = null;
// An out-of-range index leaves track null, which leads to the could-not-get-item toast.
if (this.playlist.isValidIndex(trackIndex)) {
track = this.playlist.getItem(trackIndex);
}

if (track != null)
if (track.getType().isLiveStream()) {
String message = getString(R.string.unable_to_set_live_stream, new Object[] { getRingtoneTypeName(ringtoneType) });
Toast.makeText(this, message, Toast.LENGTH_LONG).show();
}
else if ((!isCellularPhone()) && (ringtoneType == 1)) {
Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
}
else {
// The service gets the item, the playlist's folder and the type; its result broadcast goes to
// SetRingtoneReceiver.
Intent service = new Intent(this, SetRingtoneService.class);

service.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_ITEM", track);
service.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_FOLDER", this.playlist.getFolder());
service.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_TYPE", ringtoneType);

startService(service);
}
else {
Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
}

}
else
Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
else
Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, new Object[] { getRingtoneTypeName(ringtoneType) }), Toast.LENGTH_LONG).show();
}

/**
 * Asks the manager to read the playlist file if it is no older than maxAge milliseconds; the
 * answer comes back as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
 */
private void loadPlaylist(long maxAge) {
Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.Audio115304.PlaylistManager.action.LOAD", null, this, Audio115304_PlaylistManager.class);

intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", "Audio115304_playlist.json");
intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);

startService(intent);
}

/**
 * Shows the current playlist and restores the saved scroll position; with a null list view nothing
 * happens and the autoplay flag stays set.
 */
void updateListAdapter(ListView list) {
if (list != null) {
// The first call creates the adapter; later calls swap the playlist into the existing one so the
// view keeps its adapter.
if (getListAdapter() == null) {
setListAdapter(new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_audio115304));
}
else {
PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();

if (adapter != null) {
adapter.setPlaylist(this.playlist);
}
}
SharedPreferences prefs = getPreferences(MODE_PRIVATE);
if (prefs != null) {
// Position written by saveListPosition in the activity's own preferences, so the list returns to
// the row and pixel offset last left.
int index = prefs.getInt("listIndex", 0);
int top = prefs.getInt("listTop", 0);

getListView().setSelectionFromTop(index, top);
}

// With autoplay pending, track 0 starts when the service is playing, or preparing a different
// list; the flag is cleared once the playlist and service both exist.
if ((this.pendingAutoplay) && (this.playlist != null) && (this.audioService != null)) {
boolean sameList = this.playlist.isSamePlaylist(this.audioService.getPlaylist());
if ((this.audioService.isPlaying()) || ((this.audioService.isPreparing()) && (!sameList)))
{
playTrack(0);
}
this.pendingAutoplay = false;
}
}
}

// Fills the track info fields from the item and, if available, its stream metadata.
void setTrackInfo(AudioItem track, TrackMetadata2 metadata) {
// The empty metadata is recognised by identity with the shared TrackMetadata2.empty() object, not
// by content.
if ((metadata != null) && (metadata != TrackMetadata2.empty())) {
String newline = System.getProperty("line.separator");
// Example: item "Radio" with song "Tune" gives "Radio", two line separators, then "Tune".
if (metadata.getSongTitle().length() > 0) {
this.trackInfoTitle = track.getTitle() + newline + newline + metadata.getSongTitle();
}
else {
this.trackInfoTitle = track.getTitle();
}

String status;
// A non-zero status reads as online, zero as offline.
if (metadata.getStatus() != 0)
status = getString(R.string.metadata_status_online);
else
status = getString(R.string.metadata_status_offline);

this.trackInfoShoutcast = new StringBuilder()
.append(status).append(newline)
.append(getString(R.string.metadata_current_listeners, new Object[] { Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners()) })).append(newline)
.append(getString(R.string.metadata_peak_listeners, new Object[] { Integer.valueOf(metadata.getPeakListeners()) })).append(newline)
.append(getString(R.string.metadata_max_listeners, new Object[] { Integer.valueOf(metadata.getMaxListeners()) })).append(newline)
.append(getString(R.string.metadata_bitrate, new Object[] { Integer.valueOf(metadata.getBitrate()) }))
.toString();
}
else {
this.trackInfoTitle = track.getTitle();
this.trackInfoShoutcast = "";
}
// Artist, album and year are always cleared, so onPrepareDialog hides those sections.
this.trackInfoArtist = "";
this.trackInfoAlbum = "";
this.trackInfoYear = "";
this.trackInfoDescription = track.getDescription();
}

/**
 * The task and item are cleared first, so saved state no longer marks a request as in flight, then
 * the dialog update is posted to the handler.
 */
void showTrackInfo(AudioItem track, TrackMetadata2 fileMetadata) {
this.metadataTask = null;

this.currentItem = null;

if (this.handler != null)
this.handler.post(new PlayItemRunnable2(this, track, fileMetadata));
}

/**
 * A missing indicator view is skipped; an unknown mode shows the off image.
 */
void updateShuffleIndicator(PlaylistMode order) {
ImageView indicator = (ImageView)findViewById(R.id.indicator_shuffle);

if (indicator != null)
switch (order) {
case SEQUENTIAL:
indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
break;
case SHUFFLE:
indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
break;
default:
indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
}
}

/**
 * Applies the order to the activity's list and the service's list, updates the indicator, stores
 * it and shows the message if it is not empty.
 */
private void setPlaylistMode(PlaylistMode order, String toastMsg)
{
if (this.playlist != null) {
this.playlist.setPlaylistMode(order);
// Each time SHUFFLE is chosen the list is shuffled again.
if (order == PlaylistMode.SHUFFLE) {
this.playlist.shuffle();
}
}

Playlist servicePlaylist = null;

if (this.audioService != null) {
servicePlaylist = this.audioService.getPlaylist();
}

if (servicePlaylist != null) {
servicePlaylist.setPlaylistMode(order);
// The service's list is shuffled only when it is not the same playlist as the activity's, which
// the lines above already shuffled.
if (order == PlaylistMode.SHUFFLE) {
boolean isFromSameSource = false;
if (this.playlist != null)
isFromSameSource = servicePlaylist.isSamePlaylist(this.playlist);
if (!isFromSameSource) {
servicePlaylist.shuffle();
}
}

}

updateShuffleIndicator(order);

// getPlaylistMode reads this key first, so the stored value decides the mode on every later read.
SharedPreferences prefs = getSharedPreferences("com.CYNEREN.ABDLHALIMHAFID.AudioActivity", MODE_PRIVATE);

if (prefs != null) {
SharedPreferences.Editor editor = prefs.edit();
if (editor != null) {
editor.putString("PLAYLIST_MODE", order.name());
editor.commit();
}

}

if ((toastMsg != null) && (toastMsg.length() > 0))
showToast(toastMsg);
}

/**
 * An unknown mode shows the off image; a missing view is skipped.
 */
void updateRepeatIndicator(RepeatMode repeat)
{
ImageView indicator = (ImageView)findViewById(R.id.indicator_repeat);

if (indicator != null) {
switch (repeat) {
case OFF:
indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
break;
case ONE_TRACK:
indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
break;
case ALL_TRACKS:
indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
break;
default:
indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
}
}
}

/**
 * Same flow as setPlaylistMode: service, activity list, indicator, stored preference, optional
 * toast.
 */
private void setRepeatMode(RepeatMode repeat, String toastMsg)
{
if (this.audioService != null) {
this.audioService.setRepeatMode(repeat);
}

if (this.playlist != null) {
this.playlist.setRepeatMode(repeat);
}

updateRepeatIndicator(repeat);

SharedPreferences prefs = getSharedPreferences("com.CYNEREN.ABDLHALIMHAFID.AudioActivity", MODE_PRIVATE);

if (prefs != null) {
SharedPreferences.Editor editor = prefs.edit();
if (editor != null) {
editor.putString("REPEAT_MODE", repeat.name());
editor.commit();
}

}

if ((toastMsg != null) && (toastMsg.length() > 0))
showToast(toastMsg);
}

/**
 * Exactly one of play and pause is visible. Example: an argument of true while the service plays
 * another list still shows play, because isPlayingPlaylist is false.
 */
void updatePlayPauseButtons(boolean updatingProgress)
{
boolean playing = (updatingProgress) && (isPlayingPlaylist());

if (this.playButton == null) {
this.playButton = ((ImageButton)findViewById(R.id.play));
}

if (this.playButton != null) {
if (playing) {
this.playButton.setVisibility(View.GONE);
}
else {
this.playButton.setVisibility(View.VISIBLE);
}
}

if (this.pauseButton == null) {
this.pauseButton = ((ImageButton)findViewById(R.id.pause));
}

if (this.pauseButton != null)
if (playing)
this.pauseButton.setVisibility(View.VISIBLE);
else
this.pauseButton.setVisibility(View.GONE);
}

/**
 * True only when the cache service is bound and a file exists at the path it gives for the URI;
 * null or empty URIs give false.
 */
boolean isCached(String uri)
{
return (this.audioCacheService != null) && (uri != null) && (uri.length() > 0) && (new File(this.audioCacheService.getItemPath(uri)).exists());
}

/**
 * Null gives false; otherwise true when the value differs from lastBadHtml.
 */
boolean isLastHtmlChanged(String html)
{
return (html != null) && (!html.equals(this.lastBadHtml));
}

/**
 * The same position indexes both the playlist and the adapter, so callers add listOffset before
 * calling.
 */
void playTrack(int position) {
if (this.playlist != null) {
this.playlist.setCurrentIndex(position);
}

AudioItem track = (AudioItem)getListAdapter().getItem(position);
if ((track != null) && (this.audioService != null)) {
// The list goes to the service before the play intent, so the index in TRACK_INDEX refers to this
// list; auto resume is turned off for a user-started track.
this.audioService.setPlaylist(this.playlist);
this.audioService.refresh();
this.audioService.setAutoResume(false);

Intent iPlayTrack = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());

iPlayTrack.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX", position);

startService(iPlayTrack);

// Clearing the view reference makes the next updateSeekBar reload the title from the service.
this.trackTitleView = null;
// When not yet bound, the play intent also binds the service; when bound, the seek bar is
// refreshed at once.
if (!this.isServiceBound) {
this.isBindRequested = true;

bindService(iPlayTrack, this.playlistServiceConnection, BIND_AUTO_CREATE);
}
else {
updateSeekBar();
}
}
}

// Hands the given playlist to the service, keeping the service's current track where it is the same source.
void syncServicePlaylist(Playlist playlist) {
if ((this.audioService != null) && (playlist != null)) {
Playlist servicePlaylist = this.audioService.getPlaylist();
if (servicePlaylist != null) {
Playlist.prepare();

if (!servicePlaylist.isEqualTo(this.playlist)) {
if (!servicePlaylist.isSamePlaylist(playlist)) {
return;
}
// Example: the service is at index 3 but its item 3 differs from the current item, so the current
// item is searched in the new list, first as an item and then by URI; when it is not found, -1
// leaves the new list's own index.
int index = servicePlaylist.getCurrentIndex();

if ((index == -1) || (!AudioItem.isSame(servicePlaylist.getItem(index), this.audioService.getCurrentItem()))) {
AudioItem serviceItem = this.audioService.getCurrentItem();
if (serviceItem != null) {
index = playlist.indexOf(serviceItem);
if (index == -1)
index = playlist.indexOfUri(serviceItem.getUri());
}
else {
index = -1;
}
}

if (playlist.isValidIndex(index)) {
playlist.setCurrentIndex(index);
}
}
// The service's player state is copied so rows show it.
playlist.setPlayerState(this.audioService.getState());
}

this.audioService.setPlaylist(playlist);
this.audioService.refresh();
}
}

/**
 * Null or empty messages are ignored.
 */
private void showToast(String message)
{
if ((message != null) && (message.length() > 0)) {
if (this.toast == null) {
this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
}

if (this.toast != null) {
this.toast.setText(message);
this.toast.show();
}
}
}

/**
 * Maps type 1 to ringtone, 4 to alarm and 2 to notification; any other value throws, and the
 * callers here pass only these three.
 */
private String getRingtoneTypeName(int typeId)
{
switch (typeId) {
case 1:
return getString(R.string.ringtone);
case 4:
return getString(R.string.alarm_sound);
case 2:
return getString(R.string.notification_sound);
}

String message = "Invalid type: " + typeId;
throw new IllegalArgumentException(message);
}

/**
 * The view is looked up lazily and skipped if missing.
 */
private void setTimeTotal(String total)
{
if (this.timeTotalView == null) {
this.timeTotalView = ((TextView)findViewById(R.id.time_total));
}

if (this.timeTotalView != null)
this.timeTotalView.setText(total);
}

/**
 * Like setTimeTotal; receivers also call it.
 */
final void setTimeCurrent(String current)
{
if (this.timeCurrentView == null) {
this.timeCurrentView = ((TextView)findViewById(R.id.time_current));
}

if (this.timeCurrentView != null)
this.timeCurrentView.setText(current);
}

/**
 * Asks the manager to rebuild the playlist from the resource arrays and save it afterwards,
 * showing the spinner until PLAYLIST_EXPANDED or an ERROR_EXPANDING status arrives.
 */
final void expandPlaylist()
{
Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.Audio115304.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio115304_PlaylistManager.class);

// The list has a name, modes and owner but no tracks; the expansion fills it.
Playlist playlist = new PlaylistBuilder(this)
.setName("Audio115304/playlist_567785_499528_115304")
.setSource(PlaylistSource.AUTOMATIC)
.setPlaylistMode(getPlaylistMode())
.setRepeatMode(getRepeatMode())
.setOwner(getClass().getName())
.build();

if (playlist != null) {
// The empty list goes into the manager's static slot before the request, and the receiver later
// takes the result from that same slot.
Audio115304_PlaylistManager.setCurrentPlaylist(playlist);

intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILES_RES_ID", R.array.Audio115304_track_files);intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio115304_track_titles);intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio115304_track_descriptions);intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio115304_track_types);

intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", "Audio115304_playlist.json");
intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

startService(intent);
showProgressIndicator();
}
else {
// When the builder returns null, the list view is refreshed with the existing playlist instead.
Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();

updateListAdapter(getListView());
}
}

final void setTrackTitle(String title)
{
// statusText is updated even when the view is missing, so saved state and receivers see the latest
// title.
this.statusText = title;
if (this.trackTitleView == null) {
this.trackTitleView = ((TextView)findViewById(R.id.track_title));
}

if (this.trackTitleView != null)
this.trackTitleView.setText(title);
}

/**
 * The preference defaults to OFF, so the fallback to playlist, service and OFF runs only when
 * getSharedPreferences returns null; a stored name that is not a RepeatMode constant makes valueOf
 * throw.
 */
final RepeatMode getRepeatMode() {
RepeatMode repeat = null;

SharedPreferences prefs = getSharedPreferences("com.CYNEREN.ABDLHALIMHAFID.AudioActivity", MODE_PRIVATE);

if (prefs != null) {
String mode = prefs.getString("REPEAT_MODE", RepeatMode.OFF.name());
repeat = RepeatMode.valueOf(mode);
}

if (repeat == null) {
if (this.playlist != null)
repeat = this.playlist.getRepeatMode();
else if (this.audioService != null)
repeat = this.audioService.getRepeatMode();
else {
repeat = RepeatMode.OFF;
}
}
return repeat;
}

/**
 * Same rule as getRepeatMode with SEQUENTIAL as the default.
 */
final PlaylistMode getPlaylistMode() {
PlaylistMode order = null;

SharedPreferences prefs = getSharedPreferences("com.CYNEREN.ABDLHALIMHAFID.AudioActivity", MODE_PRIVATE);

if (prefs != null) {
String mode = prefs.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name());
order = PlaylistMode.valueOf(mode);
}

if (order == null) {
if (this.playlist != null)
order = this.playlist.getPlaylistMode();
else if (this.audioService != null)
order = this.audioService.getPlaylistMode();
else {
order = PlaylistMode.SEQUENTIAL;
}
}
return order;
}

/**
 * Example: first visible row 12 whose top is at -30 stores index 12 and top -30, so
 * setSelectionFromTop later shows row 12 scrolled up by 30 pixels. With no child the top is 0.
 */
private void saveListPosition() {
int index = getListView().getFirstVisiblePosition();
View view = getListView().getChildAt(0);
int top = 0;

if (view != null) {
top = view.getTop();
}

SharedPreferences prefs = getPreferences(MODE_PRIVATE);
if (prefs != null) {
SharedPreferences.Editor editor = prefs.edit();
if (editor != null) {
editor.putInt("listIndex", index);
editor.putInt("listTop", top);

// Player state and current track are stored too when a playlist exists.
if (this.playlist != null) {
editor.putString("playerState", this.playlist.getPlayerState().name());
editor.putInt("currentTrack", this.playlist.getCurrentIndex());
}
editor.commit();
}
}
}

/**
 * True only with a bound service and a playlist that isSamePlaylist reports as the service's list.
 */
final boolean isPlayingPlaylist() {
return (this.audioService != null) && (this.playlist != null) && (this.playlist.isSamePlaylist(this.audioService.getPlaylist()));
}

private boolean isCellularPhone()
{
TelephonyManager telephony = (TelephonyManager)getSystemService("phone");

// True also when no telephony manager is available; false only for a phone type of 0.
return (telephony == null) || (telephony.getPhoneType() != 0);
}

/**
 * Builds the ACTION_SEND text. A prepared service gives its now-playing text, wrapped unless it is
 * the no-track text, plus the URI of a link item; otherwise the playlist's current track is used;
 * an empty result falls back to the app name.
 */
private Intent createShareIntent()
{
String buddyList = "";
String currentUri;
if ((this.audioService != null) && (this.audioService.isPrepared())) {
currentUri = this.audioService.getNowPlayingText();
if ((currentUri != null) && (currentUri.length() > 0) && (!currentUri.equals(getString(R.string.no_track))))
{
buddyList = getString(R.string.listening_to, new Object[] { currentUri });
}

AudioItem currentItem = this.audioService.getCurrentItem();
if ((currentItem != null) && (currentItem.isLink())) {
if (buddyList.length() > 0) {
buddyList = buddyList + " ";
}
buddyList = buddyList + currentItem.getUri();
}
}
else {
AudioItem currentItem;
// An index of -1 means no current track, which leaves the text empty for the app name fallback.
if ((this.playlist != null) && (this.playlist.getCurrentIndex() != -1)) {
currentItem = this.playlist.getCurrentItem();

buddyList = buddyList + buildNowPlayingText(currentItem);
}

}

if (buddyList.length() == 0) {
currentUri = ActionBarHelper.getAppName(this, this.currentPosition);
buddyList = buddyList + getString(R.string.listening_to, new Object[] { currentUri });
}

String extraText = buddyList;

Intent shareIntent = new Intent("android.intent.action.SEND");
shareIntent.setType("text/plain");
shareIntent.putExtra("android.intent.extra.TEXT", extraText);

return shareIntent;
}

/**
 * Before the options menu exists the request is only remembered and onCreateOptionsMenu shows it.
 */
private void showProgressIndicator() {
if (this.refreshMenuItem != null) {
this.refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
this.showProgressOnReady = false;
} else {
this.showProgressOnReady = true;
}
}

/**
 * Also drops any deferred request so a later menu creation shows no spinner.
 */
final void hideProgressIndicator()
{
if (this.refreshMenuItem != null) {
this.refreshMenuItem.setActionView(null);
}
this.showProgressOnReady = false;
}

/**
 * Enables the seek bar only while the service plays this playlist and, once prepared, sets its
 * range, position and both time labels.
 */
final void updateSeekBar()
{
this.seekBar = ((SeekBar)findViewById(R.id.seekbar));

if (this.seekBar != null)
if ((this.audioService != null) && (isPlayingPlaylist())) {
this.seekBar.setEnabled(true);
if (this.audioService.isPrepared()) {
// The maximum is the duration, so progress and duration share one unit and one formatter.
int duration = this.audioService.getDuration();
this.seekBar.setMax(duration);
int position;
if (this.trackTitleView == null) {
String title = this.audioService.getNowPlayingText();
setTrackTitle(title);
}

position = this.audioService.getPosition();
// A position of -1 shows as zero and "0:00"; the same holds for a duration of -1 in the total
// label.
if (position != -1) {
this.seekBar.setProgress(position);
String time = TimeFormatter.format(position);
setTimeCurrent(time);
}
else {
this.seekBar.setProgress(0);
setTimeCurrent("0:00");
}

position = this.audioService.getDuration();
if (position != -1) {
String time = TimeFormatter.format(position);
setTimeTotal(time);
} else {
setTimeTotal("0:00");
}
// The updater is only posted while playing, one second later.
if (this.audioService.isPlaying())
this.seekBar.postDelayed(this.seekUpdater, 1000L);
}
else {
// Not yet prepared: progress resets but the bar stays enabled.
this.seekBar.setProgress(0);
}

// A new listener is attached on every call.
this.seekBar.setOnSeekBarChangeListener(new SeekBarListener2(this));

updatePlayPauseButtons(this.audioService.isPlaying());
}
else {
this.seekBar.setEnabled(false);
}
}

/**
 * Sets the manager's static slot to this list before the SAVE request, which writes
 * "Audio115304_playlist.json".
 */
final void savePlaylist()
{
Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.Audio115304.PlaylistManager.action.SAVE", null, this, Audio115304_PlaylistManager.class);

intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", "Audio115304_playlist.json");
Audio115304_PlaylistManager.setCurrentPlaylist(this.playlist);

startService(intent);
}

protected void onActivityResult(int requestCode, int resultCode, Intent data)
{
super.onActivityResult(requestCode, resultCode, data);
}

public void onBackPressed()
{
// The helper runs before the default back handling finishes the activity.
ActivityLifecycleHelper.onBackPressed(this);

super.onBackPressed();
}

public void onClick(View v)
{
Intent intent;
if (v != null) {
int viewId = v.getId();
if (viewId == R.id.play) {
if (this.audioService != null) {
// Play hands the list to the service first and plays the list's current index, or index 0 with no
// playlist.
this.audioService.setPlaylist(this.playlist);
this.audioService.refresh();

intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());

int index = 0;
if (this.playlist != null) {
index = this.playlist.getCurrentIndex();
}

intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX", index);
intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
startService(intent);
}
}
else
{
if (viewId == R.id.pause) {
if (this.audioService != null) {
intent = new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass());

startService(intent);
}
}
else
{
if (viewId == R.id.stop) {
if (this.audioService != null) {
intent = new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass());

startService(intent);
}
}
else
{
if (viewId == R.id.prev) {
// Previous and next go to the service only when it plays this list; otherwise only the list's
// cursor moves and the rows are redrawn.
if (isPlayingPlaylist()) {
intent = new Intent(this.audioService.getPreviousAction(), null, this, this.audioService.getClass());

startService(intent);
}
else
{
if (this.playlist != null) {
this.playlist.previous();

BaseAdapter adapter = (BaseAdapter)getListAdapter();
if (adapter != null)
adapter.notifyDataSetChanged();
}
else {
Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
}
}

}
else
{
if (viewId == R.id.next) {
if (isPlayingPlaylist()) {
intent = new Intent(this.audioService.getNextAction(), null, this, this.audioService.getClass());

startService(intent);
}
else
{
if (this.playlist != null) {
this.playlist.next(AdvanceReason.MANUAL);

BaseAdapter adapter = (BaseAdapter)getListAdapter();
if (adapter != null)
adapter.notifyDataSetChanged();
}
else {
Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
}
}

}
else
{
if (viewId == R.id.indicator_shuffle_box) {
// The shuffle box toggles between the two modes with a toast.
if (getPlaylistMode() == PlaylistMode.SEQUENTIAL)
setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
else {
setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
}
}
else if (viewId == R.id.indicator_repeat_box) {
// The repeat box cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF.
RepeatMode repeat = getRepeatMode();

switch (repeat) {
case OFF:
setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));break;
case ONE_TRACK:
setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));break;
case ALL_TRACKS:
setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
}
}
}
}
}
}
}
}
}

/**
 * The item id is the list position set in onCreateContextMenu and the group selects the action;
 * every matched group returns true even when its feature flag blocked the action.
 */
public boolean onContextItemSelected(android.view.MenuItem item)
{
boolean selected;

int itemId = item.getItemId();
if (itemId != -1) {
// The offset turns the list position into a playlist index, as in onCreateContextMenu.
itemId += this.listOffset;
switch (item.getGroupId()) {
// Groups 1 to 3 set the track as ringtone, notification sound or alarm sound, types 1, 2 and 4.
case 1:
if (this.ringtoneEnabled)
setRingtone(itemId, 1);
break;
case 2:
if (this.notificationSoundEnabled)
setRingtone(itemId, 2);
break;
case 3:
if (this.alarmSoundEnabled)
setRingtone(itemId, 4);
break;
case 4:
if (this.shareEnabled) {
Intent sendIntent = null;

if (this.playlist != null) {
AudioItem track = this.playlist.getItem(itemId);
if (track != null) {
String extraText = buildNowPlayingText(track);

// The share text comes from buildNowPlayingText; the app-name fallback applies only if that text
// is empty.
if (extraText.length() == 0) {
String currentUri = ActionBarHelper.getAppName(this, this.currentPosition);
extraText = extraText + getString(R.string.listening_to, new Object[] { currentUri });
}

sendIntent = new Intent("android.intent.action.SEND");
sendIntent.setType("text/plain");
sendIntent.putExtra("android.intent.extra.TEXT", extraText);
}
else {
Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
}
}
else {
Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
}

if (sendIntent != null)
startActivity(sendIntent);
}
 break;
// Group 6 records the track and opens progress dialog 3, whose onPrepareDialog starts fetching its
// info.
case 6:
if (this.playlist != null) {
AudioItem track = this.playlist.getItem(itemId);

if (track != null) {
this.currentItem = track;

showDialog(3);
}

}

break;
case 11:
if (this.playlist != null) {
AudioItem track = this.playlist.getItem(itemId);
// Only cacheable non-live tracks are downloaded, through the bound service or else an intent;
// group 11 passes autoplay true and group 12 false, both as the last argument and as the AUTOPLAY
// extra.
if ((track != null) && (track.isCacheable()) && (!track.getType().isLiveStream())) {
if (this.audioCacheService != null) {
this.audioCacheService.downloadFile(track.getUri(), false, true);
} else {
Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);

intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", track.getUri());
intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY", true);

startService(intent);
}
}
}
break;
case 12:
if (this.playlist != null) {
AudioItem track = this.playlist.getItem(itemId);
if ((track != null) && (track.isCacheable()) && (!track.getType().isLiveStream())) {
if (this.audioCacheService != null) {
this.audioCacheService.downloadFile(track.getUri(), false, false);
} else {
Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);

intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", track.getUri());
intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY", false);

startService(intent);
}
}
}
break;
case 13:
// Cancelling a download needs the bound cache service; there is no intent fallback.
if ((this.playlist != null) && (this.audioCacheService != null)) {
AudioItem track = this.playlist.getItem(itemId);

if (track != null) {
this.audioCacheService.cancelDownload(track.getUri());
}
}
break;
// Groups 14 and 15 both play the selected track.
case 14:
playTrack(itemId);
break;
case 15:
playTrack(itemId);
break;
case 16:
// Pause acts only when the service plays this list and the index is valid; the index need not be
// the current track.
if ((this.audioService != null) && (this.playlist != null)) {
boolean isPlayingSelectedTrack = (this.playlist.isSamePlaylist(this.audioService.getPlaylist())) && (this.playlist.isValidIndex(itemId));

if (isPlayingSelectedTrack) {
this.audioService.refresh();
this.audioService.setAutoResume(false);

Intent intent = new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass());

startService(intent);
}
}
break;
case 17:
if ((this.audioService != null) && (this.playlist != null)) {
boolean isPlayingSelectedTrack = (this.playlist.isSamePlaylist(this.audioService.getPlaylist())) && (this.playlist.isValidIndex(itemId));

if (isPlayingSelectedTrack) {
this.audioService.refresh();
this.audioService.setAutoResume(false);

Intent intent = new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass());

startService(intent);
}
}
break;
// Restart seeks the playing list to 0 and clears the track's stored progress; with another list
// playing, only the stored progress is cleared, and only with a bound cache service. Rows are
// redrawn when anything changed.
case 18:
if ((this.audioService != null) && (this.playlist != null)) {
boolean isPlayingSelectedTrack = (this.playlist.isSamePlaylist(this.audioService.getPlaylist())) && (this.playlist.isValidIndex(itemId));

boolean clearedBookmark = false;
if (isPlayingSelectedTrack) {
this.audioService.refresh();
this.audioService.setAutoResume(false);
this.audioService.seekTo(0);

if (this.audioCacheService != null) {
this.audioCacheService.setProgress(this.playlist.getUri(itemId), 0);
}

clearedBookmark = true;
} else if (this.audioCacheService != null) {
this.audioCacheService.setProgress(this.playlist.getUri(itemId), 0);

clearedBookmark = true;
}

if (clearedBookmark) {
BaseAdapter adapter = (BaseAdapter)getListAdapter();
if (adapter != null)
adapter.notifyDataSetChanged();
}
}
break;
// Deletes the cached file through the bound service or else an intent.
case 19:
if (this.playlist != null) {
AudioItem track = this.playlist.getItem(itemId);
if (track != null) {
if (this.audioCacheService != null) {
this.audioCacheService.deleteCached(track.getUri());
} else {
Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);

intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", track.getUri());

startService(intent);
}
}
}
break;
default:
return super.onContextItemSelected(item);
}
selected = true;
}
else {
// An item without an id goes to the superclass.
selected = super.onContextItemSelected(item);
}
return selected;
}

/**
 * Sets up views and listeners, restores saved state and then either requests a playlist load from
 * the manager or builds the list directly from resources.
 */
public void onCreate(Bundle savedInstanceState)
{
super.onCreate(savedInstanceState);

setContentView(R.layout.audio_list);

View musicControls = null;

ViewStub musicControlsStub = (ViewStub)findViewById(R.id.music_controls);
if (musicControlsStub != null) {
musicControlsStub.setLayoutResource(R.layout.music_controls);
musicControlsStub.setInflatedId(-1);

// The stub is replaced by the music controls layout; if inflation yields nothing, the stub is
// hidden.
musicControls = musicControlsStub.inflate();
if (musicControls == null) {
musicControlsStub.setVisibility(View.GONE);
}
else {
TextView titleView = (TextView)musicControls.findViewById(R.id.track_title);

if (titleView != null)
try {
String color = "#bebebe";

// A colour the parser rejects throws IllegalArgumentException, which is caught so the default text
// colour stays.
titleView.setTextColor(ColorParser.parseColor(color));
}
catch (IllegalArgumentException localIllegalArgumentException)
{
}
}
}
if (this.playButton == null) {
this.playButton = ((ImageButton)findViewById(R.id.play));
}
if (this.playButton != null) {
this.playButton.setOnClickListener(this);
}
if (this.pauseButton == null) {
this.pauseButton = ((ImageButton)findViewById(R.id.pause));
}
if (this.pauseButton != null) {
this.pauseButton.setOnClickListener(this);
}

ImageButton previousButton = (ImageButton)findViewById(R.id.prev);
if (previousButton != null) {
previousButton.setOnClickListener(this);
}

ImageButton nextButton = (ImageButton)findViewById(R.id.next);
if (nextButton != null) {
nextButton.setOnClickListener(this);
}

View shuffleBox = findViewById(R.id.indicator_shuffle_box);
if (shuffleBox != null) {
shuffleBox.setOnClickListener(this);
}

View repeatBox = findViewById(R.id.indicator_repeat_box);
if (repeatBox != null) {
repeatBox.setOnClickListener(this);
}

if (this.currentPosition == -1) {
this.currentPosition = ActionBarHelper.getThemeId(this);
}

ActionBar actionBar = getSupportActionBar();

if (actionBar != null) {
boolean useHomeAsUp = homeUpChecker.shouldUseHomeAsUp(this, "list");
ActionBarHelper.setDisplayOptions(actionBar, false, useHomeAsUp);
ActionBarHelper.applyTheme(this, actionBar, this.currentPosition);
}
ListView list = getListView();
// Long presses on rows open the menu built in onCreateContextMenu.
registerForContextMenu(list);

this.backgroundImage = ((ImageView)findViewById(R.id.background_image));
if (this.backgroundImage != null) {
int resId = R.drawable.audio115304_background_image;

ImageLoader2.loadImage(this.backgroundImage, getResources(), resId);
}

View background = findViewById(R.id.background_frosting);

if (background != null) {
background.setBackgroundColor(2134061875);
}

boolean restorePositionOnly = false;

// Keys here must match those written in onSaveInstanceState.
if (savedInstanceState != null)
{
this.showingTrackInfo = savedInstanceState

.getBoolean("ShowingTrackInfo");

this.lastBadHtml = savedInstanceState.getString("LastBad7Html");
String message = "got mLastBad7Html: " + this.lastBadHtml;

this.currentItem = ((AudioItem)savedInstanceState.getParcelable("GettingTrackInfo"));

// A track info request in flight marks the restore as position-only, which forces a fresh load.
if (this.currentItem != null) {
restorePositionOnly = true;
}
this.trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
this.trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
this.trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
this.trackInfoYear = savedInstanceState.getString("TrackInfoYear");
this.trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
this.trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");

this.trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

this.statusText = savedInstanceState.getString("StatusText");
if (this.statusText != null) {
setTrackTitle(this.statusText);
}

this.showProgressOnReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");

this.needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");

this.playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
}

// Autoplay never carries over from a previous instance.
this.pendingAutoplay = false;
// Only when the manager is idle does this instance start its own load or build.
if (!Audio115304_PlaylistManager.isLoadingOrExpanding(this)) {
this.playlistExpandable = Playlist.isExpandable(this, R.array.Audio115304_track_types, R.array.Audio115304_track_files);

if (this.playlistExpandable) {
long maxAge = 0L;

this.needRefreshAction = true;

// Maximum age 0 while a track info view is showing or pending, otherwise 86400000 ms, which is 24
// hours.
if ((this.showingTrackInfo) || (restorePositionOnly)) {
maxAge = 0L;
} else {
maxAge = 86400000L;
}
loadPlaylist(maxAge);
}
else {
// A non-expandable list is built at once from the four arrays and shown without the manager.
this.playlist = new PlaylistBuilder(this)
.setName("Audio115304/playlist_567785_499528_115304")
.setTracks(this, R.array.Audio115304_track_files, R.array.Audio115304_track_titles, R.array.Audio115304_track_descriptions, R.array.Audio115304_track_types)
.setSource(PlaylistSource.AUTOMATIC)
.setPlaylistMode(getPlaylistMode())
.setRepeatMode(getRepeatMode())
.setOwner(getClass().getName())
.build();

updateListAdapter(list);
}

}
else
{
// While the manager is busy, a fresh start recomputes expandability; after recreation the restored
// values stand.
if (savedInstanceState == null)
{
this.playlistExpandable = Playlist.isExpandable(this, R.array.Audio115304_track_types, R.array.Audio115304_track_files);

this.needRefreshAction = this.playlistExpandable;
}

// During an expansion the spinner shows until PLAYLIST_EXPANDED or an ERROR_EXPANDING status
// arrives.
if (Audio115304_PlaylistManager.isExpanding(this)) {
showProgressIndicator();
}
}

setVolumeControlStream(3);

LinearLayout layout = (LinearLayout)findViewById(R.id.contentLayout);

ActivityLifecycleHelper.onCreate(this, layout);
ScreenHelper.setup(this);

Display display = ((WindowManager)getSystemService("window")).getDefaultDisplay();

if (display != null)
this.displayRotation = display.getRotation();
}

/**
 * Builds the menu for a row; each item's id is the list position and its group number must match
 * onContextItemSelected.
 */
public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
{
super.onCreateContextMenu(menu, v, menuInfo);
int itemId;
String alarmSound;
AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;

itemId = info.position + this.listOffset;
// A position outside the playlist gets no menu items.
if ((this.playlist != null) && (this.playlist.isValidIndex(itemId))) {
AudioItem item = this.playlist.getItem(itemId);
if (item != null) {
menu.setHeaderTitle(item.getTitle());

String stopAction = getString(R.string.audio_context_menu_track_info);

menu.add(6, info.position, 0, stopAction);
}
else {
menu.setHeaderTitle(R.string.audio_context_menu_title);
}
// The ringtone item appears only on a phone with telephony, matching the check in setRingtone.
if ((this.ringtoneEnabled) && (isCellularPhone())) {
alarmSound = getString(R.string.audio_context_menu_ringtone);

menu.add(1, info.position, 0, alarmSound);
}
if (this.notificationSoundEnabled) {
alarmSound = getString(R.string.audio_context_menu_notification_sound);

menu.add(2, info.position, 0, alarmSound);
}
if (this.alarmSoundEnabled) {
alarmSound = getString(R.string.audio_context_menu_alarm_sound);

menu.add(3, info.position, 0, alarmSound);
}
if (this.shareEnabled) {
alarmSound = getString(R.string.audio_context_menu_share);

menu.add(4, info.position, 0, alarmSound);
}
if (item != null) {
// The cache items follow the checks of their handlers in onContextItemSelected.
boolean cached = isCached(item.getUri());
// isCurrentTrack is true only when the service plays this list and the row is its current index.
boolean isCurrentTrack = (isPlayingPlaylist()) && (this.playlist.isCurrentIndex(itemId));
CacheMenuItems.add(menu, info.position, item, cached, isCurrentTrack, this.audioService, this.audioCacheService);
}
}
}

/**
 * Id 0 is the about dialog, 2 the track info dialog, 3 the progress shown while info loads; others
 * go to the superclass.
 */
protected Dialog onCreateDialog(int id)
{
Dialog dialog = null;
AlertDialog.Builder builder;
switch (id)
{
case 0:
dialog = AboutDialogFactory.createDialog(this);
break;
case 2:
// The inflated view is kept so onPrepareDialog can fill it and onSaveInstanceState can read its
// scroll offset.
this.trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);

builder = new AlertDialog.Builder(this);
builder.setTitle(R.string.track_info_dialog_title)
.setView(this.trackInfoView)
.setPositiveButton(17039370, new ResetFlagOnClick2(this))
.setOnCancelListener(new ResetFlagOnCancel2(this));

dialog = builder.create();
break;
case 3:
ProgressDialog progress = new ProgressDialog(this);

progress.setMessage(getString(R.string.getting_track_info));
progress.setIndeterminate(true);
// Cancelling the progress dialog goes to a listener that receives the activity.
progress.setOnCancelListener(new CancelLoadOnCancel2(this));

dialog = progress;
break;
case 1:
default:
dialog = super.onCreateDialog(id);
}

return dialog;
}

public boolean onCreateOptionsMenu(Menu menu)
{
MenuInflater inflater = getSupportMenuInflater();

inflater.inflate(R.menu.audio_list_options_menu, menu);

if (this.shareMenuEnabled) {
MenuItem item = menu.findItem(R.id.share);
if (item != null) {
ShareActionProvider provider = (ShareActionProvider)item.getActionProvider();

if (provider != null) {
provider.setShareHistoryFileName("share_history.xml");
// The share intent reflects the playback state at the time the menu is created.
provider.setShareIntent(createShareIntent());
}
}

}
else
{
menu.removeItem(R.id.share);
}

inflater.inflate(R.menu.default_options_menu, menu);

// The refresh item is kept only when needRefreshAction is set, and a deferred spinner is shown now
// that the item exists.
if (this.needRefreshAction) {
this.refreshMenuItem = menu.findItem(R.id.refresh);

if (this.showProgressOnReady)
showProgressIndicator();
}
else {
this.refreshMenuItem = null;

menu.removeItem(R.id.refresh);
}

return super.onCreateOptionsMenu(menu);
}

protected void onDestroy()
{
ActivityLifecycleHelper.onDestroy(this);

super.onDestroy();

AudioService service = this.audioService;

// A running metadata load is cancelled so it cannot report to a destroyed activity.
if (this.metadataTask != null) {
this.metadataTask.cancel(true);
this.metadataTask = null;
}

this.currentItem = null;

this.audioService = null;

// Drawables are detached from the background view before the reference is dropped.
if (this.backgroundImage != null) {
this.backgroundImage.setImageDrawable(null);
this.backgroundImage.setBackgroundDrawable(null);
this.backgroundImage = null;
}
}
protected void onListItemClick(ListView list, View view, int listIndex, long id) {
// A negative track index is ignored; the click still reaches the superclass.
int trackIndex = listIndex + this.listOffset;
if (trackIndex >= 0) {
playTrack(trackIndex);
}

super.onListItemClick(list, view, listIndex, id);
}

public boolean onOptionsItemSelected(MenuItem item)
{
boolean selected = false;
Intent stopIntent;
switch (item.getItemId())
{
case R.id.stop:
selected = true;

if (this.audioService != null) {
stopIntent = new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass());

startService(stopIntent);
}
break;
case R.id.refresh:
selected = true;

// The scroll position is saved before expanding so updateListAdapter can restore it afterwards.
saveListPosition();
expandPlaylist();
break;
case R.id.share:
selected = true;

startActivity(createShareIntent());
break;
// The shuffle cases leave selected false, so the item is still offered to ActionBarHelper and then
// the superclass.
case R.id.shuffle_mode_on:
setPlaylistMode(PlaylistMode.SHUFFLE, null);
break;
case R.id.shuffle_mode_off:
setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
break;
case R.id.repeat_mode_off:
// Repeat choices apply only with a playlist; without one the item falls through.
if (this.playlist != null) {
setRepeatMode(RepeatMode.OFF, null);
selected = true;
}
break;
case R.id.repeat_mode_single:
if (this.playlist != null) {
setRepeatMode(RepeatMode.ONE_TRACK, null);
selected = true;
}
break;
case R.id.repeat_mode_all:
if (this.playlist != null) {
setRepeatMode(RepeatMode.ALL_TRACKS, null);
selected = true;
}
break;
case R.id.goto_current_track:
selected = true;

if ((this.playlist != null) && (this.audioService != null));

Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
}

if ((!selected) && (!ActionBarHelper.handleOptionsItem(this, item))) {
return super.onOptionsItemSelected(item);
}
return true;
}

/**
 * List position and player state are saved each time the activity leaves the foreground.
 */
protected void onPause()
{
ActivityLifecycleHelper.onPause(this);

super.onPause();

saveListPosition();

this.isPaused = false;
}

/**
 * For id 2 it fills the info view from the trackInfo fields; for id 3 it starts loading info for
 * currentItem.
 */
protected void onPrepareDialog(int id, Dialog dialog)
{
super.onPrepareDialog(id, dialog);
if (id == 2) {
// The info view is filled only while showingTrackInfo is set and the view exists.
if ((this.showingTrackInfo) && (this.trackInfoView != null)) {
TextView titleText = (TextView)this.trackInfoView.findViewById(R.id.title_text);

if (titleText != null) {
if ((this.trackInfoTitle != null) && (this.trackInfoTitle.length() > 0)) {
titleText.setText(this.trackInfoTitle);
}
else {
titleText.setText(getString(R.string.track_has_no_title));
}
}

View artistHeading = this.trackInfoView.findViewById(R.id.artist_heading);
View artistLine = this.trackInfoView.findViewById(R.id.artist_line);
TextView artistText = (TextView)this.trackInfoView.findViewById(R.id.artist_text);
// Each section's heading, divider and text are shown together when its value is non-empty and
// hidden together otherwise.
if ((this.trackInfoArtist != null) && (this.trackInfoArtist.length() > 0)) {
if (artistHeading != null) {
artistHeading.setVisibility(View.VISIBLE);
}
if (artistLine != null) {
artistLine.setVisibility(View.VISIBLE);
}
if (artistText != null) {
artistText.setText(this.trackInfoArtist);
artistText.setVisibility(View.VISIBLE);
}
}
else
{
if (artistHeading != null) {
artistHeading.setVisibility(View.GONE);
}
if (artistLine != null) {
artistLine.setVisibility(View.GONE);
}
if (artistText != null) {
artistText.setVisibility(View.GONE);
}
}
View albumHeading = this.trackInfoView.findViewById(R.id.album_heading);
View albumLine = this.trackInfoView.findViewById(R.id.album_line);
TextView albumText = (TextView)this.trackInfoView.findViewById(R.id.album_text);

if ((this.trackInfoAlbum != null) && (this.trackInfoAlbum.length() > 0)) {
if (albumHeading != null) {
albumHeading.setVisibility(View.VISIBLE);
}
if (albumLine != null) {
albumLine.setVisibility(View.VISIBLE);
}
if (albumText != null) {
albumText.setText(this.trackInfoAlbum);
albumText.setVisibility(View.VISIBLE);
}
}
else
{
if (albumHeading != null) {
albumHeading.setVisibility(View.GONE);
}
if (albumLine != null) {
albumLine.setVisibility(View.GONE);
}
if (albumText != null) {
albumText.setVisibility(View.GONE);
}
}
View yearHeading = this.trackInfoView.findViewById(R.id.year_heading);
View yearLine = this.trackInfoView.findViewById(R.id.year_line);
TextView yearText = (TextView)this.trackInfoView.findViewById(R.id.year_text);

if ((this.trackInfoYear != null) && (this.trackInfoYear.length() > 0)) {
if (yearHeading != null) {
yearHeading.setVisibility(View.VISIBLE);
}
if (yearLine != null) {
yearLine.setVisibility(View.VISIBLE);
}
if (yearText != null) {
yearText.setText(this.trackInfoYear);
yearText.setVisibility(View.VISIBLE);
}
}
else
{
if (yearHeading != null) {
yearHeading.setVisibility(View.GONE);
}
if (yearLine != null) {
yearLine.setVisibility(View.GONE);
}
if (yearText != null) {
yearText.setVisibility(View.GONE);
}
}
View shoutcastHeading = this.trackInfoView.findViewById(R.id.shoutcast_heading);
View shoutcastLine = this.trackInfoView.findViewById(R.id.shoutcast_line);
TextView shoutcastText = (TextView)this.trackInfoView.findViewById(R.id.shoutcast_text);

if ((this.trackInfoShoutcast != null) && (this.trackInfoShoutcast.length() > 0)) {
if (shoutcastHeading != null) {
shoutcastHeading.setVisibility(View.VISIBLE);
}
if (shoutcastLine != null) {
shoutcastLine.setVisibility(View.VISIBLE);
}
if (shoutcastText != null) {
shoutcastText.setText(this.trackInfoShoutcast);
shoutcastText.setVisibility(View.VISIBLE);
}
}
else
{
if (shoutcastHeading != null) {
shoutcastHeading.setVisibility(View.GONE);
}
if (shoutcastLine != null) {
shoutcastLine.setVisibility(View.GONE);
}
if (shoutcastText != null) {
shoutcastText.setVisibility(View.GONE);
}
}
View descHeading = this.trackInfoView.findViewById(R.id.description_heading);
View descLine = this.trackInfoView.findViewById(R.id.description_line);
TextView descText = (TextView)this.trackInfoView.findViewById(R.id.description_text);

if ((this.trackInfoDescription != null) && (this.trackInfoDescription.length() > 0)) {
if (descHeading != null) {
descHeading.setVisibility(View.VISIBLE);
}
if (descLine != null) {
descLine.setVisibility(View.VISIBLE);
}
if (descText != null) {
descText.setText(this.trackInfoDescription);
descText.setVisibility(View.VISIBLE);

ScrollView scrollview = (ScrollView)this.trackInfoView.findViewById(R.id.scrollview);

// The scroll is posted so it runs after the new text is laid out.
if (scrollview != null)
scrollview.post(new ScrollToEndRunnable2(this, scrollview));
}
}
else
{
if (descHeading != null) {
descHeading.setVisibility(View.GONE);
}
if (descLine != null) {
descLine.setVisibility(View.GONE);
}
if (descText != null)
descText.setVisibility(View.GONE);
}
}
}
else if (id == 3)
{
AudioItem track = this.currentItem;

if (track != null)
{
// A live stream's metadata is fetched only when its URI differs from lastBadHtml; otherwise the
// dialog gets empty metadata at once.
if (track.getType().isLiveStream())
{
if (isLastHtmlChanged(track.getUri()))
{
this.currentItem = track;

ItemPlaybackListener listener = new ItemPlaybackListener(this, track);

MetadataTask2 task = new MetadataTask2(listener);
this.metadataTask = task;

task.execute(new String[] { track.getUri() });
}
else
{
showTrackInfo(track, TrackMetadata2.empty());
}
}
else
{
this.currentItem = track;

TrackInfoLoadedListener listener = new TrackInfoLoadedListener(this, track);

// Asset tracks are opened under the playlist's folder. Example: folder "music" and URI "a.mp3"
// open "music/a.mp3"; a null or empty folder leaves the URI as it is.
if (track.isAsset())
{
MetadataTask task = new MetadataTask(listener);
this.metadataTask = task;
try
{
String uri = track.getUri();

String folder = (this.playlist != null) ? this.playlist.getFolder() : null;

if ((folder != null) && (!"".equals(folder))) {
uri = folder + "/" + uri;
}
AssetFileDescriptor assetFd = getAssets().openFd(uri);

task.execute(new AssetFileDescriptor[] { assetFd });
}
catch (IOException e)
{
e.printStackTrace();

this.metadataTask = null;
this.currentItem = null;

if (this.handler != null) {
this.handler.post(new ShowTrackInfoRunnable(this, track));
}

}

}
else
{
// Tracks that are neither live streams nor assets are read by a stream task.
StreamLoadTask task = new StreamLoadTask(listener);

this.metadataTask = task;

task.execute(new String[] { track.getUri() });
}
}
}
else if (this.handler != null)
this.handler.post(new ErrorToastRunnable(this));
}
}

/**
 * Checks the submenu items matching the stored shuffle and repeat modes.
 */
public boolean onPrepareOptionsMenu(Menu menu)
{
MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);

if (shuffleItem != null) {
SubMenu subMenu = shuffleItem.getSubMenu();
if (subMenu != null) {
int itemId = R.id.shuffle_mode_off;
if (getPlaylistMode() == PlaylistMode.SEQUENTIAL)
itemId = R.id.shuffle_mode_off;
else
itemId = R.id.shuffle_mode_on;
MenuItem checkItem = subMenu.findItem(itemId);
if (checkItem != null) {
checkItem.setChecked(true);
}
}
}

MenuItem repeatItem = menu.findItem(R.id.repeat_mode);

if (repeatItem != null) {
SubMenu subMenu = repeatItem.getSubMenu();
if (subMenu != null) {
int itemId = R.id.repeat_mode_off;

RepeatMode repeat = getRepeatMode();

switch (repeat) {
case OFF:
itemId = R.id.repeat_mode_off;
break;
case ONE_TRACK:
itemId = R.id.repeat_mode_single;
break;
case ALL_TRACKS:
itemId = R.id.repeat_mode_all;
break;
default:
itemId = R.id.repeat_mode_off;
}
MenuItem checkItem = subMenu.findItem(itemId);
if (checkItem != null) {
checkItem.setChecked(true);
}
}
}

return super.onPrepareOptionsMenu(menu);
}

/**
 * For an expandable list, an EXPANDED status expands again and a SAVED status reloads with a
 * one-day maximum age; other statuses do nothing.
 */
protected void onRestart()
{
super.onRestart();

if (this.playlistExpandable) {
ActivityLifecycleHelper.onRestart();

PlaylistStatus status = Audio115304_PlaylistManager.getStatus(this);

if (status == PlaylistStatus.EXPANDED) {
expandPlaylist();
}
else if (status == PlaylistStatus.SAVED) {
loadPlaylist(86400000L);
}
}
}

protected void onRestoreInstanceState(Bundle state)
{
super.onRestoreInstanceState(state);
// Only stored here; onResume applies it after the adapter has been set up.
this.listState = state.getParcelable("listState");
}

protected void onResume()
{
super.onResume();

if (this.listState != null) {
// Applied once, then cleared so later resumes keep the live scroll position.
getListView().onRestoreInstanceState(this.listState);
this.listState = null;
}

ActivityLifecycleHelper.onResume(this);
}

public Object onRetainNonConfigurationInstance()
{
// Marks this instance as being kept across a configuration change.
this.isPaused = true;

return super.onRetainNonConfigurationInstance();
}

/**
 * Every key written here is read back in onCreate, or in onRestoreInstanceState for the list
 * state.
 */
public void onSaveInstanceState(Bundle outState)
{
super.onSaveInstanceState(outState);

this.listState = getListView().onSaveInstanceState();

outState.putParcelable("listState", this.listState);
if (this.currentItem != null) {
outState.putParcelable("GettingTrackInfo", this.currentItem);
}

outState.putString("LastBad7Html", this.lastBadHtml);
outState.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
// The dialog's scroll offset is saved only while it is showing.
if ((this.showingTrackInfo) && (this.trackInfoView != null)) {
View scrollview = this.trackInfoView.findViewById(R.id.scrollview);

if (scrollview != null) {
this.trackInfoScrollY = scrollview.getScrollY();

outState.putInt("TrackInfoScrollY", this.trackInfoScrollY);
}
}

outState.putString("TrackInfoTitle", this.trackInfoTitle);
outState.putString("TrackInfoAlbum", this.trackInfoAlbum);
outState.putString("TrackInfoArtist", this.trackInfoArtist);
outState.putString("TrackInfoYear", this.trackInfoYear);
outState.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
outState.putString("TrackInfoDescription", this.trackInfoDescription);

outState.putBoolean("StartProgressWhenActionReady", this.showProgressOnReady);

outState.putBoolean("NeedRefreshAction", this.needRefreshAction);

outState.putBoolean("PlaylistIsExpandable", this.playlistExpandable);

outState.putString("StatusText", this.statusText);
}

/**
 * Binds both services and registers the four receivers, then refreshes the seek bar.
 */
protected void onStart()
{
super.onStart();

ActivityLifecycleHelper.onStart(this);

ActionBarHelper.updateTheme(getSupportActionBar(), this.currentPosition);

this.playerType = PodcastPreferences.getPlayerType(this);

// The guard flags keep a repeated start from binding AudioService twice.
if ((!this.isServiceBound) && (!this.isBindRequested)) {
this.isBindRequested = true;

Intent iBindService = new Intent("com.CYNEREN.ABDLHALIMHAFID.audio.action.START", null, this, AudioService.class);

iBindService.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);

bindService(iBindService, this.playlistServiceConnection, BIND_AUTO_CREATE);
}

// The bind result decides whether onStop unbinds the cache service.
this.isBoundToService = bindService(new Intent(this, AudioCacheService.class), this.audioServiceConnection, BIND_AUTO_CREATE);
// Each receiver is created and registered only when null; onStop unregisters and nulls it, so
// every start registers exactly once.
if (this.audioCacheServiceReceiver == null) {
IntentFilter intentFilter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.AudioCache.broadcast.STATUS_CHANGE");
intentFilter.addCategory("android.intent.category.DEFAULT");

this.audioCacheServiceReceiver = new Audio115304$AudioCacheServiceReceiver();
this.audioCacheServiceReceiver.activity = this;
registerReceiver(this.audioCacheServiceReceiver, intentFilter);
}

if (this.audioServiceReceiver == null) {
IntentFilter intentFilter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED");

intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED");
intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED");
intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED");
intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR");
intentFilter.addCategory("android.intent.category.DEFAULT");

this.audioServiceReceiver = new Audio115304$AudioServiceReceiver(this);

if (this.audioServiceReceiver != null)
registerReceiver(this.audioServiceReceiver, intentFilter);
}
if (this.setRingtoneReceiver == null) {
IntentFilter intentFilter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET");

intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR");
intentFilter.addCategory("android.intent.category.DEFAULT");

this.setRingtoneReceiver = new Audio115304$SetRingtoneReceiver(this);

if (this.setRingtoneReceiver != null)
registerReceiver(this.setRingtoneReceiver, intentFilter);
}
if (this.playlistManagerReceiver == null) {
IntentFilter intentFilter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.Audio115304.PlaylistManager.broadcast.PLAYLIST_LOADED");

intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115304.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115304.PlaylistManager.broadcast.PLAYLIST_SAVED");
intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115304.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115304.PlaylistManager.broadcast.ERROR");
intentFilter.addCategory("android.intent.category.DEFAULT");

this.playlistManagerReceiver = new Audio115304$PlaylistManagerReceiver(this);

if (this.playlistManagerReceiver != null)
registerReceiver(this.playlistManagerReceiver, intentFilter);
}
updateSeekBar();
}

protected void onStop()
{
super.onStop();

// An expandable list is saved on stop unless the manager is already saving or expanding.
if (this.playlistExpandable) {
boolean saving = Audio115304_PlaylistManager.isSavingOrExpanding(this);

if (!saving) {
savePlaylist();
}
}

if (this.cacheStateTask != null) {
this.cacheStateTask.cancel(true);
this.cacheStateTask = null;
}

// The playback connection is unbound even if the bind was only requested, and both flags reset so
// onStart binds again.
if ((this.isServiceBound) || (this.isBindRequested)) {
unbindService(this.playlistServiceConnection);

this.isServiceBound = false;
this.isBindRequested = false;
}

if (this.isBoundToService) {
unbindService(this.audioServiceConnection);
this.isBoundToService = false;
}

if (this.audioCacheServiceReceiver != null) {
unregisterReceiver(this.audioCacheServiceReceiver);
this.audioCacheServiceReceiver = null;
}

if (this.audioServiceReceiver != null) {
unregisterReceiver(this.audioServiceReceiver);
this.audioServiceReceiver = null;
}

if (this.setRingtoneReceiver != null) {
unregisterReceiver(this.setRingtoneReceiver);
this.setRingtoneReceiver = null;
}

if (this.playlistManagerReceiver != null) {
unregisterReceiver(this.playlistManagerReceiver);
this.playlistManagerReceiver = null;
}

// View references are dropped so the next use looks them up again.
this.trackTitleView = null;

this.seekBar = null;

hideProgressIndicator();

ActivityLifecycleHelper.onStop(this);
}

protected void onUserLeaveHint()
{
AudioService audioService = this.audioService;
}

/**
 * Formats a time the same way as the seek bar labels.
 */
static String formatTime(int time)
{
return TimeFormatter.format(time);
}

static boolean refreshPlaybackState()
{
// Always returns false.
return false;
}

static boolean isAutoResumeEnabled()
{
return false;
}

/**
 * Starts blinking the time while the service is paused.
 */
static void startTimeBlinking(Audio115304 activity)
{
if (activity.progressIndicator != null)
activity.progressIndicator.start();
}

/**
 * Starts the first track of the list.
 */
static void playFirstTrack(Audio115304 activity)
{
activity.playTrack(0);
}

/**
 * Clears autoplay and always returns false.
 */
static boolean clearPendingAutoplay(Audio115304 activity)
{
activity.pendingAutoplay = false;
return false;
}

/**
 * Redraws both mode indicators from the stored modes.
 */
static void updateModeIndicators(Audio115304 activity)
{
activity.updateShuffleIndicator(activity.getPlaylistMode());
activity.updateRepeatIndicator(activity.getRepeatMode());
}

static CacheStateRefreshTask2 clearCacheStateTask(Audio115304 activity)
{
// The cleared field's new value, null, is returned; the three helpers below follow the same
// pattern for their fields.
activity.cacheStateTask = null;
return null;
}

static LoadTask2 clearTrackInfoTask(Audio115304 activity)
{
activity.metadataTask = null;
return null;
}

static AudioItem clearTrackInfoItem(Audio115304 activity)
{
activity.currentItem = null;
return null;
}

static int resetTrackInfoScroll(Audio115304 activity)
{
activity.trackInfoScrollY = 0;
return 0;
}

/**
 * Runs the cache-state pass again (a running one is cancelled); onStop cancels it.
 */
void updateCacheState()
{
if (this.cacheStateTask != null) {
this.cacheStateTask.cancel(true);
}
this.cacheStateTask = new CacheStateRefreshTask2();
this.cacheStateTask.activity = this;
this.cacheStateTask.execute();
}
}
