/*
 * Each PHONE_STATE broadcast injects dependencies, keeps the context and intent, and registers
 * phoneListener for call-state changes. The listener reacts to RINGING, OFFHOOK and IDLE. Before
 * showing anything, it checks the "isEnabled" flag in the "CallScreening" shared preferences and,
 * below API 28, also isColorCallEnabled. State that has to survive between broadcasts, such as
 * whether the phone is already ringing or off hook, is kept in static fields. After handling
 * OFFHOOK or IDLE, the listener unregisters itself if this instance registered it and a
 * TelephonyManager is held; the next broadcast registers it again.
 */
package com.dalbelix.colorphone.callerscreen.flash.free.callReceivers;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.power.ServiceHelper;

import com.dalbelix.colorphone.callerscreen.flash.free.CustomCallingScreen;
import com.dalbelix.colorphone.callerscreen.flash.free.ForeGroundStarter;
import com.dalbelix.colorphone.callerscreen.flash.free.callServices.MyCallScreeningService_dalbelix;
import com.dalbelix.colorphone.callerscreen.flash.free.daggerFiles.ApplicationLevelInit;
import com.dalbelix.colorphone.callerscreen.flash.free.models.GifModel;

import javax.inject.Provider;
import org.greenrobot.eventbus.EventBus;
import prefs.AppPreferences;

/**
 * Handles PHONE_STATE broadcasts by registering a call-state listener. On API 28+ it drives
 * ForeGroundStarter with the number taken from MyCallScreeningService_dalbelix. Below API 28 it
 * opens CustomCallingScreen directly and posts GifModel events.
 */
public class IncomingCallReceiver extends BroadcastReceiver {

  /**
   * Set true only once listen has been called, and used to decide whether the listener should
   * unregister itself.
   */
  private boolean listening = false;
  Provider<AppPreferences> settingsProvider;
  SharedPreferences sharedPrefs;
  Context appContext;
  Intent incomingIntent;
  TelephonyManager telephonyManager;
  String incomingNumber;
  Handler delayHandler;
  /**
   * These flags are static because they must outlive the receiver object that set them. For
   * example, ringing stays true from the first RINGING callback until OFFHOOK or IDLE clears it,
   * and any further RINGING callback is ignored in the meantime.
   */
  static boolean ringing;
  static boolean callOffHook;
  static boolean isIdle = true;
  /**
   * On API 28+ this holds the number copied from MyCallScreeningService_dalbelix; a null or empty
   * value means no number is known, and no screen is started.
   */
  static String lastNumber = "";
  static boolean handledCall;
  static boolean alreadyAttended;

  private PhoneStateListener phoneListener = new PhoneStateListener() {
    public void onCallStateChanged(int state, String phoneNumber) {
      try {
        // Re-read on every callback.
        sharedPrefs = appContext.getSharedPreferences("CallScreening", Context.MODE_PRIVATE);
        switch (state){
          case TelephonyManager.CALL_STATE_OFFHOOK:
            // On API 28+, answering the call marks it off hook and, if enabled, tells a running
            // ForeGroundStarter to finish its screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
              callOffHook = true;
              ringing = false;
              finishCallIfEnabled(appContext);
            } else {
              Log.d("GSMSTATUS123", "EXTRA OFF HOOK");
              callOffHook = true;
              ringing = false;
              if(delayHandler != null){
                Log.i("checkHook", "onCallStateChanged: shkrrrrr ");
                delayHandler.removeCallbacks(null);
                // Clearing every pending callback cancels the delayed CustomCallingScreen launch,
                // so a call answered within the 1000 ms delay never opens that screen.
                delayHandler.removeCallbacksAndMessages(null);
                delayHandler = null;
              }

              // Notifies subscribers on the default EventBus that the call was answered, by
              // posting a GifModel with active set to true.
              GifModel gifModel = new GifModel();

              gifModel.setActive(true);
              EventBus.getDefault().post(gifModel);
            }

            // The listener unregisters only when this instance registered it and still holds a
            // TelephonyManager; otherwise the callback just returns.
            if (!listening) {
              return;
            }

            if (telephonyManager == null) {
              return;
            }

            // LISTEN_NONE stops further callbacks to this listener; a later PHONE_STATE broadcast
            // registers it again through onReceive.
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            break;
          case TelephonyManager.CALL_STATE_RINGING:
            if (!ringing) {
              ringing = true;
              isIdle = false;
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On API 28+, the number comes from the call-screening service rather than from
                // the broadcast extra.
                startCallScreen(appContext);
              } else {
                // Below API 28, the number is taken from the extra of the broadcast that
                // registered this listener.
                incomingNumber = incomingIntent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                // SDK_INT <= O_MR1 means API 27 and lower, every version this branch serves.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
                  // Subscribers receive a GifModel with checkboxChecked true and active false
                  // while the phone rings.
                  GifModel gifModel = new GifModel();
                  gifModel.setCheckboxChecked(true);
                  gifModel.setActive(false);
                  EventBus.getDefault().post(gifModel);
                  try {
                    // The custom screen is prepared only if the call has not already been
                    // answered.
                    if (callOffHook == false) {
                      handledCall = true;
                      isIdle = false;

                      Log.d("GSMSTATUS", "inside is Already Call");

                      // Either flag is enough: the injected isColorCallEnabled setting or
                      // "isEnabled" in the shared preferences.
                      if(settingsProvider.get().isColorCallEnabled() == true || sharedPrefs.getBoolean("isEnabled",
                              false) == true){
                        Log.d("GSMSTATUS", "inside isEnabled");
                        String contactName = lookupContactName(appContext, incomingNumber);
                        final Intent intent = new Intent(appContext, CustomCallingScreen.class);

                        // NEW_TASK is needed to start an activity from a receiver's context;
                        // CLEAR_TOP clears any activities above an existing CustomCallingScreen in
                        // that task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // For an empty number, the callingNumber extra is left out.
                        if (incomingNumber.length() > 0) {
                          intent.putExtra("callingNumber", incomingNumber);
                        }
                        // lookupContactName returns the number itself when no contact matches, so
                        // callingName is added only when a real name was found.
                        if (!contactName.equals(incomingNumber)) {
                          intent.putExtra("callingName", contactName);
                        }
                        if (delayHandler == null) {
                          delayHandler = new Handler();
                        }

                        // The launch is delayed by 1000 ms and rechecks callOffHook when it runs.
                        // For example, if the call is answered after 600 ms, OFFHOOK has already
                        // cleared the handler and set callOffHook, so the screen does not open.
                        delayHandler.postDelayed(new Runnable() {
                          @Override
                          public void run() {
                            if (!callOffHook) {
                              callOffHook = false;
                              Log.i("checkHook", "run:isAlreadyAttend " + alreadyAttended);
                              if (!alreadyAttended) {
                                appContext.startActivity(intent);
                                alreadyAttended = false;
                              }
                            }
                          }
                        }, 1000);
                      }
                    }
                  } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("GSMSTATUS123", e.getMessage());
                  }
                }
              }
            }
            break;
          case TelephonyManager.CALL_STATE_IDLE:
            Log.d("GSMSTATUS123", "EXTRA IDLE");
            // On API 28+, the end of a call resets the flags and asks a running ForeGroundStarter
            // to finish.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
              callOffHook = false;
              alreadyAttended = false;
              ringing = false;
              finishForegroundCall(appContext);
            } else {
              // Below API 28, cleanup runs only if the feature is enabled. It resets the flags,
              // posts a GifModel with checkboxChecked false and active true, and sends the
              // "avengers" broadcast with flashAven set to "finish".
              if(settingsProvider.get().isColorCallEnabled() == true || sharedPrefs.getBoolean("isEnabled", false) ==
                      true) {
                alreadyAttended = false;
                callOffHook = false;
                ringing = false;

                GifModel gifModel = new GifModel();
                gifModel.setCheckboxChecked(false);
                gifModel.setActive(true);
                EventBus.getDefault().post(gifModel);

                String blackPhoneNumber = incomingIntent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                lookupContactName(appContext, blackPhoneNumber);

                Intent intent = new Intent("avengers");
                intent.putExtra("flashAven","finish");
                appContext.sendBroadcast(intent);
              }
            }
            if (!listening) {
              return;
            }

            if (telephonyManager == null) {
              return;
            }
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            break;
        }


      }catch (Exception e) {
        // Any failure inside the callback is rethrown unchecked instead of being swallowed here.
        throw new RuntimeException(e);
      }
    }
  };

  /**
   * Does nothing unless ForeGroundStarter is running. The finish request is routed by API level:
   * on S and later, an in-process local broadcast; on P to R, a restart of the service with start
   * set to false; below P, the global "avengers" broadcast.
   */
  private void finishForegroundCall(Context context) {
    callOffHook = true;
    ringing = false;
    boolean runningFg = ServiceHelper.isServiceRunning(context, ForeGroundStarter.class);
    if (runningFg) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

          Intent intent = new Intent("avengersSS");
          intent.putExtra("flashAvenSS", "finish");
          LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else {
          Intent data = new Intent(context, ForeGroundStarter.class);
          data.putExtra("start", false);
          context.startForegroundService(data);
        }
      } else {
        Intent intent = new Intent("avengers");
        intent.putExtra("flashAven", "finish");
        context.sendBroadcast(intent);
      }
    }
  }

  /**
   * Works like finishForegroundCall, but only when "isEnabled" is true in the shared preferences
   * the listener has just reloaded, and it resets all three call flags to false first.
   */
  private void finishCallIfEnabled(Context context) {
    if (sharedPrefs.getBoolean("isEnabled", false) == true) {
      alreadyAttended = false;
      callOffHook = false;
      ringing = false;
      boolean runningFg = ServiceHelper.isServiceRunning(context, ForeGroundStarter.class);
      if (runningFg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            Intent intent = new Intent("avengersSS");
            intent.putExtra("flashAvenSS", "finish");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
          } else {
            Intent data = new Intent(context, ForeGroundStarter.class);
            data.putExtra("start", false);
            context.startForegroundService(data);
          }
        } else {
          Intent intent = new Intent("avengers");
          intent.putExtra("flashAven", "finish");
          context.sendBroadcast(intent);
        }
      }
    }
  }

  /**
   * Returns false when the permission is missing or the check throws; POST_NOTIFICATIONS exists
   * only from API 33, which is the only level at which startCallScreen calls this.
   */
  private Boolean hasNotificationPermission(Context context) {
    boolean permissionWasGranted = false;
    try {

      if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
              PackageManager.PERMISSION_GRANTED) {
        permissionWasGranted = true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return permissionWasGranted;
  }

  /**
   * Without READ_PHONE_STATE, nothing is registered and listening stays false, so the listener
   * never runs for this broadcast.
   */
  private void listenForCallState(Context context) {
    try {
      if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        listening = true;
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
      }
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  private void startCallScreen(Context context) {
    try {
      // The number is read from a static field of the screening service; if that service has not
      // stored one yet, the method does nothing.
      lastNumber = MyCallScreeningService_dalbelix.incomingNumber;
      if(lastNumber != null && !lastNumber.equals("")) {
        handledCall = true;
        if (sharedPrefs.getBoolean("isEnabled",
                false) == true) {
          String contactName = lookupContactName(context, lastNumber);
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (hasNotificationPermission(context)) {
                  boolean runningFg = ServiceHelper.isServiceRunning(context,
                          ForeGroundStarter.class);
                  if (runningFg) {
                    Intent intent = new Intent(context,
                            ForeGroundStarter.class);
                    intent.putExtra("start", true);
                    intent.putExtra("callingNumber", lastNumber);
                    if (!contactName.equals(lastNumber)) {
                      intent.putExtra("callingName", contactName);
                    }
                    context.startForegroundService(intent);
                  }
                }
              } else {
                boolean runningFg = ServiceHelper.isServiceRunning(context,
                        ForeGroundStarter.class);
                if (runningFg) {
                  Intent intent = new Intent(context,
                          ForeGroundStarter.class);
                  intent.putExtra("start", true);
                  intent.putExtra("callingNumber", lastNumber);
                  if (!contactName.equals(lastNumber)) {
                    intent.putExtra("callingName", contactName);
                  }
                  context.startForegroundService(intent);
                }
              }
            } else {
              Intent intent = new Intent(context, ForeGroundStarter.class);
              intent.putExtra("start", true);
              intent.putExtra("callingNumber", lastNumber);
              if (!contactName.equals(lastNumber)) {
                intent.putExtra("callingName", contactName);
              }
              context.startForegroundService(intent);
            }
          }
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Returns the display name of the first PhoneLookup match for the number. It returns the number
   * itself when READ_CONTACTS is not granted, the query returns no cursor, or there is no match,
   * and callers compare the result with the number to detect a match. Any exception is wrapped in
   * a RuntimeException.
   */
  public String lookupContactName(Context applicationContext, String incomingNumber) {
    try {
      String name = null;
      if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
        // Uri.encode escapes characters such as '+' so that the number can be appended as a single
        // path segment.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(incomingNumber));

        Cursor contactLookup = applicationContext.getContentResolver().query(uri, new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME},
                null, null, null);

        if (contactLookup == null) {
          return incomingNumber;
        }

        if (contactLookup.moveToFirst()) {
          name = contactLookup.getString(contactLookup.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        }

        // The cursor is closed once the name has been read, so it is not kept open after the
        // lookup.
        if (!contactLookup.isClosed()) {
          contactLookup.close();
        }
      }

      if (name != null) {
        return name;
      }
      return incomingNumber;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }


  @Override
  public void onReceive(final Context context, Intent yoyo) {
    // Only PHONE_STATE broadcasts are handled. Injection runs before the listener is registered,
    // so settingsProvider is set by the time any callback reads it.
    if(yoyo != null && yoyo.getAction().equals("android.intent.action.PHONE_STATE")){
      ((ApplicationLevelInit)context.getApplicationContext()).getAppComponent().inject(this);
      appContext = context;
      incomingIntent = yoyo;
      listenForCallState(context);
    }
  }
}
