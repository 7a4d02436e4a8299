/*
 * Orders peaks by ascending frequency bin; the constructor ignores its decoder argument.
 */
package voice.decoder;

import java.util.Comparator;

final class IndexComparator
        implements Comparator
{

    public final int compare(Object o1, Object o2)
    {
        Peak p1 = (Peak)o1;
        Peak p2 = (Peak)o2;
        return p1.frequency - p2.frequency;
    }

    IndexComparator(SignalDecoder signalDecoder)
    {

    }
}
