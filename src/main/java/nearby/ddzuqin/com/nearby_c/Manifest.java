package nearby.ddzuqin.com.nearby_c;

/**
 * Holds the custom permission string, prefixed with the application id.
 */
public final class Manifest {
  public static final class permission {
    /**
     * Permission to handle messages from JPush server.
     */
    public static final String JPUSH_MESSAGE="nearby.ddzuqin.com.nearby_c.permission.JPUSH_MESSAGE";
  }
}
