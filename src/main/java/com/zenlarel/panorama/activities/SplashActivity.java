/*
 * Loading screen: onCreate starts a background thread that runs Connector.synchronize, then
 * switches to the UI thread to open HomeActivity and finish this screen. If synchronizing throws,
 * an error dialog is shown instead and the app stays on the splash screen.
 */
package com.zenlarel.panorama.activities;

import android.content.Intent;
import android.os.Bundle;

import com.zenlarel.panorama.R;
import com.zenlarel.panorama.persistence.Connector;

public class SplashActivity extends MainActivity  {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.splash);
   
    // Off the main thread because synchronizing may block on the network.
    new Thread(new Runnable() {
      public void run() {
        try {
          Connector.synchronize();
          launchApp();  
        } catch (Exception e) {
          e.printStackTrace();
          showDialog(R.string.error, R.string.couldNotConnectToServer);
        }
      }
    }).start();
    
  }
  
  /**
   * Intents and finish run inside runOnUiThread because this is called from the worker thread.
   */
  private void launchApp() { 
    this.runOnUiThread(new Runnable() {
      public void run() {
        Intent i = new Intent(SplashActivity.this, HomeActivity.class);
        startActivity(i);
        finish();
      } 
    });
  }
  
}
