package com.brilatra.basstester;

/**
 * Posted by PlayService after own music was loaded: status 1 when it plays, 2 when it could not.
 */
public final class MusicLoadedEvent {
   private final int status;

   public MusicLoadedEvent(int status) {
      this.status = status;
   }

   public int getStatus() {
      return this.status;
   }
}
