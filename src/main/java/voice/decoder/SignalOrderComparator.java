package voice.decoder;

import java.util.Comparator;

final class SignalOrderComparator
        implements Comparator
{

    public final int compare(Object o1, Object o2)
    {
        VoiceTrack vs1 = (VoiceTrack)o1;
        VoiceTrack vs2 = (VoiceTrack)o2;
        // Orders tracks by first frame. Ties put the higher matchCount first. The frame difference
        // is cast to int.
        int ret = (int) (((TrackPoint) vs1.points.get(0)).frame - ((TrackPoint) vs2.points.get(0)).frame);
        return ret == 0 ? -(vs1.matchCount - vs2.matchCount) : ret;
    }

    SignalOrderComparator(SignalDecoder signalDecoder)
    {
    }
}
