package com.evvevik.wellhonest.model;

/**
 * One server time answer: the DateTime text, the TimeMillis text and the caller's IP as the time
 * server saw it.
 */
public final class TimeResult
{
  private String dateTime = null;
  private String timeMillis = null;
  private String ip = null;

  public final void setDateTime(String dateTime)
  {
    this.dateTime = dateTime;
  }

  public final void setTimeMillis(String timeMillis)
  {
    this.timeMillis = timeMillis;
  }

  public final void setIp(String ip)
  {
    this.ip = ip;
  }

  /**
   * The server time in milliseconds since the epoch, as the server wrote it.
   */
  public final String getValue()
  {
    return timeMillis;
  }
}
