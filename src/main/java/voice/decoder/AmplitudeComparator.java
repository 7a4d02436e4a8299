/*
 * Orders peaks by ascending score; equal scores on different objects fall back to hash codes, so
 * sorted sets can keep both.
 */
package voice.decoder;

import java.util.Comparator;

final class AmplitudeComparator
        implements Comparator
{

    public final int compare(Object p1, Object p2)
    {
        double diff = ((Peak) p1).score - ((Peak) p2).score;
        return diff > 0.0D ? 1 : diff == 0.0D ? p1 == p2 ? 0 : ((Peak) p1).hashCode() - ((Peak) p2).hashCode() : -1;
    }

    AmplitudeComparator()
    {
    }
}
