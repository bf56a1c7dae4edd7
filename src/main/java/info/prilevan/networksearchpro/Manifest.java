package info.prilevan.networksearchpro;

/**
 * Holds the custom Maps receive permission name as a string constant.
 */
public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="info.prilevan.networksearchpro.googlemapsv2.permission.MAPS_RECEIVE";
    }
}
