/*
 * Fixes the disclaimer check and update URLs and two 60000 connect and read timeouts at
 * construction. WellHonestMT binds a new instance into SharedInstance at startup.
 */
package com.evvevik.disclaimer;

import com.evvevik.auth.policy.AccessPolicy;

public final class DisclaimerSettings extends AccessPolicy
{
  public final int connectTimeout;
  public final String isSeenDisclaimerUrl;
  public final int readTimeout;
  public final String setSeenDisclaimerUrl;

  public DisclaimerSettings()
  {
    super((byte)3);
    this.isSeenDisclaimerUrl = "https://auth.example/xmlservices/user/isseendisclaimer".intern();
    this.setSeenDisclaimerUrl = "https://auth.example/xmlservices/user/setseendisclaimer".intern();
    this.connectTimeout = Integer.valueOf(60000);
    this.readTimeout = Integer.valueOf(60000);
  }
}
