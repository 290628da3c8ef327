package nearby.ddzuqin.com.nearby_c.photoselector;

/**
 * Photo picker settings.
 */
public class PublicWay {
    /** Most photos one comment or after-sale request may carry. */
    public static int num = 9;
}
