/*
 * Turns a stream of FFT magnitude frames into a sequence of tone indexes. processSpectrum runs
 * once per frame: it folds FFT bins into 1250 coarse bins and picks the strongest peak plus up to
 * two runner-ups that stand far enough above the average of the other bins. It offers them to the
 * VoiceTrack objects in activeSignals, moving tracks that stop matching into finishedSignals. The
 * main peak and any selected second peak of the last 200 frames stay in frameHistory for
 * back-filling and gap filling. A null frame, or 7 frames since the last one whose ratio reached
 * the threshold, ends the message: overlaps are resolved, the run between header and tail tones is
 * cut out, long tracks are split, gaps are filled, and each track's bin is matched to an entry of
 * frequencies and reported through the listener.
 */
package voice.decoder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import voice.Log2;

public class SignalDecoder {
    /**
     * Characters for frequency indexes 1 to 16 (at index minus one); they only build the logged
     * chars string, while the listener gets raw indexes.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    // 每帧从fft中提取的特征
    int[] frequencies = null;  // 频率数组, 编码频率信号
    /**
     * Both bounds are in Hz and are replaced by the constructor; they become FFT bins there
     * (lowBin, highBin) and coarse bins each frame (startBin, endBin).
     */
    int startFreq = 14800; // 滤波的开始、结束频率
    int endFreq = 18800;
    private int startBin = 0;
    private int endBin = 0;
    /**
     * binTable[i] is the coarse bin of frequencies[i], filled on the first frame, e.g. 14800 Hz
     * gives 838 + 1 = 839; decoding binary-searches entries 1 to length-2, so those must rise.
     */
    private int []binTable=null;// 频率和频率点的转换对照表
    private int recognitionCount=0;
    /**
     * Only logged; computing it needs at least three frequencies.
     */
    private int pitchDistance; // 频率间隔; 只对频率等间距的符号有效
    ////////////////////////////////////////////////////////
    // 过程数据
    private List finishedSignals = new ArrayList(); // 已结束的信号列表
    /**
     * Ordered by VoiceTrack's own comparison; new-track checks probe it with a throwaway track
     * that carries only a frequency.
     */
    private TreeSet activeSignals = new TreeSet(); // 正在追踪的活动信号列表

    /**
     * Refilled on each frame with selected peaks, from tracks that just ended with rightFlagCount
     * of 2 or more; tracks and new peaks within 5 bins of one are suppressed that frame.
     */
    private List pendingSignals = new ArrayList(20); // 挂起的信号列表, 与其频率相近的活动信号会被移除

    /**
     * Counts non-null frames from 1 and keys frameHistory; it is never reset.
     */
    private long frameIndex = 0;
    private long frameTime = 0; // 当前帧的时间戳
    /**
     * Coarse bins span 50 to 22000 Hz at 22000 / 1250 = 17.6 Hz each; frequencyToBin returns at
     * most 1248, so its results fit peakBins.
     */
    private int binCount = 1250; // 将频率分解为这么多个bin
    private Peak peakBins[] = new Peak[binCount]; // 每个bin累计的能量, 使频率能量更加集中, 有利于筛选主峰
    private float totalEnergy = 0;
    /**
     * Target number of non-finished tracks for gap filling and, through minSignalCount, the fewest
     * finished tracks worth decoding.
     */
    private int maxSignalCount = 10; // 期望的信号个数

    /**
     * Converts FFT bins to Hz; the constructor's bin range uses the literal 44100 instead.
     */
    private float sampleRate = 44100;
    int fftSize = 0;
    private int overlap = 0;

    /**
     * FFT bin range from integer division: with fftSize 1024, 14800 Hz gives 15155200 / 44100 =
     * 343 and 18800 Hz gives 436.
     */
    int lowBin = 0;
    int highBin = 0;

    /////////////////////////////////////////////////////
    // 判定主峰和频率开始变化的峰值和频率基准
    private int maxHistory = 200; // 最多记录200帧的数据

    /**
     * Becomes 1 on the first eviction and then rises by one per frame, so keys up to it are gone
     * from frameHistory; tracks and back-fill starts at or before it are ignored.
     */
    private long oldestFrame = -1; // 经过的帧数太多时, 这个变量就会增大, 用于去掉超期的数据
    /**
     * Frame index to FrameInfo with the frame's time, its main peak and the second peak only when
     * that peak was selected.
     */
    private Map frameHistory = new HashMap(350);
    private StringBuffer peakBuffer = new StringBuffer(10 * 1024 * 2); // 用于放置信号峰值文字信息

    /**
     * Until calibrated, baseRatio is 20 and threshold 28.
     */
    private boolean calibrated = false;
    private int calibrationFrames = 50;
    private List calibrationSamples = new ArrayList(100);
    private double baseRatio = 20;
    private double threshold = baseRatio * 1.4;
    private long lastSignalFrame = 0; // 上一次发现信号的帧
    /**
     * Last frame whose ratio reached threshold; 7 frames beyond it end the message.
     */
    private long lastHitFrame = 0; // 上一次发现主峰的帧, 用于超时判定
    private ByteArrayOutputStream scratchStream = null;

    boolean running = false;
    /**
     * Copies maxSignalCount at field initialisation, so it is 10.
     */
    private int minSignalCount = maxSignalCount;
    private StringBuffer messageBuffer = new StringBuffer();

    /**
     * Set by the start callback; a failed end reports only if it is set, and every end clears it.
     */
    private boolean startNotified = false;

    /**
     * Ascending score order, so first() of both sets below is the weakest peak.
     */
    private Comparator amplitudeComparator = new AmplitudeComparator();
    private TreeSet selectedPeaks = new TreeSet(amplitudeComparator);
    private TreeSet topPeaks = new TreeSet(amplitudeComparator);

    RecognitionListener listener; // 信号识别监听器

    /**
     * freq lists the tone frequencies in Hz with the header tone first and the tail tone last;
     * fftSize and overlap feed the logged frames-per-symbol estimate.
     */
    public SignalDecoder(int[] freq, int startFreq, int endFreq, int fftSize, int overlap) {
        new IndexComparator(this);

        this.frequencies = freq;
        this.startFreq = startFreq;
        this.endFreq = endFreq;

        this.fftSize = fftSize;
        this.overlap = overlap;

        lowBin = this.startFreq * this.fftSize / 44100;
        highBin = this.endFreq * this.fftSize / 44100;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 将频率转换为bin
    private int frequencyToBin(double f) {
        // Values outside (50, 22000) Hz map to bin 0; otherwise the bin is floor((f - 50) / 22000
        // * 1250) + 1, so 18800 Hz gives 1065 + 1 = 1066.
        if (!(f != 0.0 && f > 50.0 && f < 22000.0))
            return 0;
        return (int) ((f - 50.0) / 22000d * (double) binCount) + 1;
    }

    protected void log(String mess) {
        Log2.debug("signalAnalyser", mess);
    }

    /**
     * amp holds one magnitude per FFT bin and fftSize sizes the bin-to-Hz step; null skips frame
     * analysis and goes straight to end-of-message decoding.
     */
    public final void processSpectrum(float[] amp, int fftSize) {
        boolean noData = amp == null; // 没有音频数据时直接进入信号识别
        // Taken before this frame adds finished tracks, so the start callback fires only on the
        // frame the count passes 3.
        boolean lastResult = finishedSignals.size() > 3;
        int truncated = 0;

        if (!noData) {
            boolean wasRunning = running;
            frameIndex++;
            long lastFrameTime = frameTime;
            frameTime = System.currentTimeMillis();
            // Once 200 frames are stored, each new frame evicts the oldest key first: at frame
            // 201, key 1 goes and 201 comes in.
            if (frameHistory.size() >= maxHistory) {
                if (oldestFrame < 0)
                    oldestFrame = 1;
                else
                    oldestFrame ++;
                frameHistory.remove(oldestFrame);
            }

            double maxAmp = 0;
            Peak max = null;
            if (binTable == null) {
                binTable = new int[frequencies.length];
                for (int i = 0; i < frequencies.length; i++) {
                    binTable[i] = frequencyToBin(frequencies[i]);
                }
                pitchDistance = binTable[2] - binTable[1];
            }
            int idx;
            Arrays.fill(peakBins, null);
            // FFT bin k lies at k * sampleRate / fftSize Hz, so with fftSize 1024 bin 343 is about
            // 14771.9 Hz and adds into coarse bin 837.
            for (int k = this.lowBin; k < highBin && k < amp.length; k++) {
                int j = frequencyToBin((double) (sampleRate * k) / fftSize);
                if (peakBins[j] == null) {
                    peakBins[j] = new Peak(j, 0.0F, 0);
                }
                peakBins[j].score += amp[k];
                // A later bin must be strictly larger to take over as the main peak.
                max = (max == null || peakBins[j].score > max.score) ? peakBins[j] : max;
            }

            if (max != null) {
                maxAmp = max.score;
                max.leftFlag = 1;
                max.rightFlag = 1;
            }
            /////////////////////////////////////////////////////////////////////////////
            // 排除掉与最大的频率+-5距离内的所有峰值后的第一和第二大的峰值
            selectedPeaks.clear();
            topPeaks.clear();
            // Recomputed each frame; 14800 to 18800 Hz gives bins 839 to 1066.
            startBin = frequencyToBin(startFreq);
            endBin = frequencyToBin(endFreq);
            peakBuffer.setLength(0);

            totalEnergy = 0.0f;
            Peak bigest2=null, bigest3=null;
            // Totals the energy, keeps the two strongest bins in topPeaks and finds bigest2, the
            // strongest bin more than 5 bins from max; idx always equals k.
            for (int k = idx = startBin; k <= endBin && k < peakBins.length; k++, idx++) {
                if (peakBins[idx] == null) {
                    continue;
                }
                totalEnergy += peakBins[idx].score;
                // Drops the weakest to keep two: scores 3, 7, 5 leave {3, 7}, then {5, 7}.
                if (topPeaks.size() < 2 || peakBins[idx].score > ((Peak) topPeaks.first()).score) {
                    if (topPeaks.size() >= 2)
                        topPeaks.pollFirst();
                    topPeaks.add(peakBins[idx]);
                }
                if (Math.abs(max.frequency - peakBins[idx].frequency) > 5 && (bigest2 == null || peakBins[idx].score > bigest2.score)) {
                    bigest2 = peakBins[idx];
                }
            }

            bigest2.leftFlag = 2;
            bigest2.rightFlag = 2;
            // Finds bigest3, the strongest bin more than 5 bins from both max and bigest2.
            for (int k=startBin; k<=endBin&&k<peakBins.length; k++) {
                if (peakBins[k] == null) {
                    continue;
                }
                if (Math.abs(max.frequency - peakBins[k].frequency) > 5) {
                    if (Math.abs(bigest2.frequency - peakBins[k].frequency) > 5) {
                        if (bigest3 == null || peakBins[k].score > bigest3.score) {
                            bigest3 = peakBins[k];
                        }
                    }
                }
            }
            bigest3.leftFlag = 2;
            bigest3.rightFlag = 2;

            // 去掉最大的两个峰值后的平均能量
            float avgNoise = (float) ((totalEnergy - ((Peak) topPeaks.first()).score - ((Peak) topPeaks.last()).score) / (endBin - startBin - 1));
            double snr = maxAmp / avgNoise; //最大峰值和平均峰值的比值
            boolean hitSignal = snr >= threshold; // 用于信号超时判定
            if (!calibrated) {
                // 累计足够多的样本后校准阈值
                if (calibrationSamples.size() >= calibrationFrames) {
                    double sum = 0;
                    for (int i = 0; i < calibrationSamples.size(); i++) {
                        sum += (Double) calibrationSamples.get(i);
                    }
                    baseRatio = sum / calibrationSamples.size();
                    threshold = baseRatio * 1.4;
                    calibrated = true;
                } else if (snr < 12) {
                    calibrationSamples.add(snr);
                } else {
                    calibrationSamples.clear();
                }
            }

            // Scores 100, 60, 20 give energies 1.67, 0.6 and 0.2.
            float score1 = max.score;
            float score2 = bigest2.score;
            float score3 = bigest3.score;
            max.energy = score1 / score2;
            bigest2.energy = score2 / score1;
            bigest3.energy = score3 / score1;

            // With noise 1.5, baseRatio 8 and threshold 11.2, scores 100, 60, 20 select 100 (over
            // 16.8) and 60 (over 12, ratio 0.6, so max.leftFlag becomes 2), but 20 / 60 is under
            // 0.8.
            if (max.score >= avgNoise * threshold) {
                selectedPeaks.add(max);
                if (bigest2.score >= avgNoise * baseRatio) {
                    float r = bigest2.score / max.score;
                    if (r > 0.33) {
                        selectedPeaks.add(bigest2);
                        if (r > 0.5) {
                            max.leftFlag = 2;
                        }
                        if (bigest3.score >= avgNoise * baseRatio && bigest3.score/bigest2.score>0.8&&r>0.7) {
                            selectedPeaks.add(bigest3); // 该频率的能量与其它频率的能量比例超过阈值, 加入到peaks, 后面就有可能参与到追踪中
                        }
                    } else {
                        // Nulled whenever unselected, so history records a second peak only if it
                        // took part in tracking.
                        bigest2 = null;
                    }
                } else {
                    bigest2 = null;
                }
            } else {
                bigest2 = null;
            }

            // The main peak is stored even below threshold, so back-fill and gap filling can reuse
            // it.
            frameHistory.put(frameIndex, new FrameInfo(frameTime, max, bigest2));
            boolean longTrack = false;
            // Frames with no selected peak leave every active track untouched.
            if (selectedPeaks.size() > 0) {
                pendingSignals.clear();
                VoiceTrack track;
                for (Iterator ite = activeSignals.iterator(); ite.hasNext(); ) {
                    track = (VoiceTrack) ite.next();
                    // A non-matching track leaves activeSignals; it is kept only if it lasted at
                    // least 3 and its last point is still in frameHistory.
                    if (!track.matchPeaks(this.frameIndex, selectedPeaks)) {
                        if ((track.getDuration()>=3) && oldestFrame<((TrackPoint) track.points.last()).frame) {
                            lastSignalFrame = frameIndex;
                            finishedSignals.add(track.trimToCore());
                            if (track.rightFlagCount>=2) {
                                pendingSignals.add(track);
                            }
                        }
                        ite.remove();
                    }
                }
                // Ends each remaining track within 5 bins of a pending one with resultCode 7,
                // keeping it if it lasted 3; only the first close pending track is used.
                for (Iterator ite = activeSignals.iterator(); ite.hasNext(); ) {
                    track = (VoiceTrack) ite.next();
                    for (int ki=0; ki<pendingSignals.size(); ) {
                        VoiceTrack vs = (VoiceTrack) pendingSignals.get(ki);
                        if (Math.abs(track.frequency - vs.frequency) > 5) {
                            ki++;
                            continue;
                        }
                        // 移除与挂起信号频率相近的追踪
                        track.resultCode = 7;

                        if (track.getDuration()>=3) {
                            lastSignalFrame = frameIndex;
                            finishedSignals.add(track.trimToCore());
                        }
                        ite.remove();

                        if (track.leftFlagCount >= 2) {
                            messageBuffer.setLength(0);
                            messageBuffer.append("warning:").append(vs.frequency).append(" checked cause ").append(track.frequency)
                                    .append(" removed:");
                            FrameInfo fi;
                            for (Iterator ite2 = vs.points.iterator(); ite2.hasNext(); ) {
                                TrackPoint t = (TrackPoint) ite2.next();
                                fi = (FrameInfo) frameHistory.get(t.frame);
                                messageBuffer.append(t.frame).append("(").append(
                                        fi == null ? "" : fi.startPeak.frequency + (null == fi.endPeak ? "" : ":" + fi.endPeak.frequency + "=" + String.format("%.1f", fi.startPeak.score / fi.endPeak.score))
                                )
                                        .append("),");
                            }
                            messageBuffer.append("->");
                            for (Iterator ite2 = track.points.iterator(); ite2.hasNext(); ) {
                                TrackPoint t = (TrackPoint) ite2.next();
                                fi = (FrameInfo) frameHistory.get(t.frame);
                                messageBuffer.append(t.frame).append("(").append(
                                        fi == null ? "" : fi.startPeak.frequency + (null == fi.endPeak ? "" : ":" + fi.endPeak.frequency + "=" + String.format("%.1f", fi.startPeak.score / fi.endPeak.score))
                                )
                                        .append("),");
                            }
                            log(messageBuffer.toString());
                        }

                        break;
                    }
                    if (!longTrack) {
                        longTrack = track.getPointsDuration() >= 5;
                    }
                }

                // New tracks start only for selected peaks not within 5 bins of a pending track
                // and with no active track at their bin; tmp is reused as the probe.
                VoiceTrack tmp = new VoiceTrack(0);
                for (Iterator ite = selectedPeaks.iterator(); ite.hasNext(); ) {
                    Peak pk = (Peak) ite.next();
                    tmp.frequency = pk.frequency;
                    boolean found = false;
                    for (int ki = 0; ki < pendingSignals.size(); ki++) {
                        if (Math.abs(tmp.frequency - ((VoiceTrack) pendingSignals.get(ki)).frequency) > 5) {
                            continue;
                        }
                        found = true;
                        break;
                    }
                    if (found) {
                        continue;
                    }
                    if (!activeSignals.contains(tmp)) {
                        track = new VoiceTrack(pk.frequency);
                        // Earliest start frame among active tracks within 4 bins, if still in
                        // frameHistory.
                        long tp = Long.MAX_VALUE;
                        long ff;
                        for (Iterator ite2 = activeSignals.iterator(); ite2.hasNext(); ) {
                            VoiceTrack vt = (VoiceTrack) ite2.next();
                            if (Math.abs(vt.frequency - track.frequency) > 4) {
                                continue;
                            }
                            ff = ((TrackPoint) vt.points.get(0)).frame;
                            if (ff < tp && ff > oldestFrame) {
                                tp = ff;
                            }
                        }
                        // Replays stored peaks up to the previous frame; a miss clears the points,
                        // keeping only the last unbroken run. A neighbour starting at 40 with this
                        // frame at 45 replays 40 to 44.
                        if (tp < Long.MAX_VALUE) {
                            // 附近频率已有活动信号时, 从其起始帧开始用历史峰值补足新信号
                            Set tmpPeak = new TreeSet(amplitudeComparator);
                            while (tp < frameIndex) {
                                tmpPeak.clear();
                                FrameInfo fi = (FrameInfo) frameHistory.get(tp);
                                tmpPeak.add(fi.startPeak);
                                if (fi.endPeak != null)
                                    tmpPeak.add(fi.endPeak);
                                if (!track.matchPeaks(tp, tmpPeak)) {
                                    track.points.clear();
                                }
                                tp++;
                            }
                        }
                        track.addPeak(frameIndex, pk);
                        activeSignals.add(track);
                    }
                }

            }

            if (hitSignal) {
                lastHitFrame = frameIndex;
            }

            if (!lastResult && finishedSignals.size() > 3) {
                startNotified = true;
                if (null != listener) {
                    listener.onStartRecognition();
                }
            }

            // 连续7帧没有发现主峰, 认为频率被截断
            truncated = ((frameIndex - lastHitFrame >= 7) ? 1 : 0);
        }

        // Each further frame without a hit repeats this on tracks formed since, as the lists are
        // cleared below.
        if (noData || truncated != 0) {
            int processCode = 100;
            VoiceTrack vt;
            for (Iterator ite = activeSignals.iterator(); ite.hasNext(); ) {
                vt = (VoiceTrack) ite.next();
                if ((vt.getDuration()>=3)) {
                    finishedSignals.add(vt.trimToCore());
                }
            }

            List validSignals = new ArrayList(finishedSignals.size());
            // Fewer than minSignalCount finished tracks means nothing is decoded and code 100
            // stands.
            if (finishedSignals.size()>=minSignalCount){
                // 下面这段代码是在结束频率结束后让这些信号再PK一次, 重叠的信号中较弱的一个被标记为finished
                log("结束频率检查，开始信号识别:" + (truncated != 0 ? "频率被截断" : "信号被截断"));
                // Sorted by start frame, so each track is compared only with the next four.
                Collections.sort(finishedSignals, new SignalOrderComparator(this));
                int cnt=0;

                int sz=finishedSignals.size();
                VoiceTrack tmpVt;
                for (int i=0; i<sz; i++) {
                    tmpVt = (VoiceTrack) finishedSignals.get(i);
                    for (int  j=i+1,k=0; j<sz&&k<4;k++,j++) {
                        vt = (VoiceTrack) finishedSignals.get(j);
                        double rate1, rate2;
                        // Overlap is min(ends) - max(starts) + 1, or 0, over each track's own
                        // length; A at 10..19 and B at 15..34 give 5 frames, rates 0.5 and 0.25,
                        // so A is marked finished if B's average offset is below 3.
                        long p1 = Math.max(((TrackPoint) tmpVt.points.get(0)).frame, ((TrackPoint) vt.points.get(0)).frame);
                        long p2  = Math.min(((TrackPoint) tmpVt.points.last()).frame, ((TrackPoint) vt.points.last()).frame) - p1;
                        if (Math.abs(tmpVt.frequency - vt.frequency) <= 5) {

                            p1 = Math.max(((TrackPoint) tmpVt.pointsView.get(0)).frame, ((TrackPoint) vt.pointsView.get(0)).frame);
                            p2  = Math.min(((TrackPoint) tmpVt.pointsView.last()).frame, ((TrackPoint) vt.pointsView.last()).frame) - p1;
                            if (p2 < 0) {
                                p2 = 0;
                            } else {
                                p2++;
                            }
                            rate1 = (double)p2 / (((TrackPoint) tmpVt.pointsView.last()).frame - ((TrackPoint) tmpVt.pointsView.get(0)).frame + 1);
                            rate2 = (double)p2 / (((TrackPoint) vt.pointsView.last()).frame - ((TrackPoint) vt.pointsView.get(0)).frame + 1);
                        } else {
                            if (p2 < 0) {
                                p2 = 0;
                            } else {
                                p2++;
                            }
                            rate1 = (double)p2 / (((TrackPoint) tmpVt.points.last()).frame - ((TrackPoint) tmpVt.points.get(0)).frame + 1);
                            rate2 = (double)p2 / (((TrackPoint) vt.points.last()).frame - ((TrackPoint) vt.points.get(0)).frame + 1);
                        }
                        if (rate1 >= 0.5&&rate2<0.5&&vt.getAverageOffset()<3){
                            if (!tmpVt.finished) {
                                tmpVt.finished=true;
                                tmpVt.startIndex=j;
                            }
                        } else if (rate1<0.5&&rate2>=0.5&&tmpVt.getAverageOffset()<3){
                            if (!vt.finished) {
                                vt.finished=true;
                                vt.startIndex=i;
                            }
                        } else if (rate1 >= 0.5 && rate2 >= 0.5) {
                            // Both half covered: leftFlagCount * 100 + rightFlagCount * 10 +
                            // matchCount picks the keeper, the earlier on ties; startIndex stores
                            // the winner's index.
                            if (tmpVt.leftFlagCount * 100 + tmpVt.rightFlagCount * 10 + tmpVt.matchCount >= (vt.leftFlagCount * 100 + vt.rightFlagCount * 10 + vt.matchCount) && tmpVt.getAverageOffset() < 3) {
                                if (!vt.finished) {
                                    vt.finished = true;
                                    vt.startIndex = i;
                                }
                            } else if (vt.getAverageOffset() < 3) {
                                if (!tmpVt.finished) {
                                    tmpVt.finished = true;
                                    tmpVt.startIndex = j;
                                }
                            }
                        }
                    }
                    // Finished tracks stay in the list but are skipped later; extraCount numbering
                    // passes to splits and inserts.
                    validSignals.add(tmpVt);
                    tmpVt.extraCount=cnt++;
                }
                log("valid signal count:" + validSignals.size());
                int expectedCount = maxSignalCount;

                // Only logged: fftSize 1024 with overlap 512 gives 44100 / 512 * 0.065 ≈ 5.6
                // frames.
                double eventPerSignal = sampleRate / (this.fftSize - overlap) * 65d / 1000d; // 每个信号理论上有多少个事件
                int header = frequencyToBin(frequencies[0]), tail=frequencyToBin(frequencies[frequencies.length - 1]);
                int icur=-1;
                int iend=-1;
                // 从后往前查找头尾信号
                for (int i=validSignals.size()-1;i>=0;i--) {
                    vt = (VoiceTrack) validSignals.get(i);
                    if (vt.finished) {
                        continue;
                    }
                    if ((icur < 0 || icur >= iend) && Math.abs(vt.frequency - header) <= 5) {
                        icur = i;
                    } else if (Math.abs(vt.frequency - tail) <= 5) {
                        if (i > validSignals.size()/2) {
                            iend = i;
                        }
                    }
                    if (icur < 0 || iend <= 0 || icur >= iend) {
                        continue;
                    }
                    break;
                }
                // If only one is found, the list is cut on that side only.
                if ((icur<0&&iend<0) || (icur>=0&&iend>=0&&icur>=iend) ) { // 头尾都没找到, 或者顺序不对
                    log("data error:signalStart:" + icur + ",signalEnd:" + iend);
                    processCode = 101;
                } else {
                    // subList is a view, so splits and inserts also change validSignals.
                    List realValidSignals = validSignals.subList(icur < 0 ? 0 : icur, iend < 0 ? validSignals.size() : iend+1);
                    long lastFrame = ((TrackPoint) ((VoiceTrack) realValidSignals.get(realValidSignals.size()-1)).points.last()).frame;
                    long firstFrame = ((TrackPoint) ((VoiceTrack) realValidSignals.get(0)).points.get(0)).frame;
                    double eventCount = lastFrame - firstFrame + 1;
                    FrameInfo fi = (FrameInfo) frameHistory.get(lastFrame);
                    FrameInfo fi2 = (FrameInfo) frameHistory.get(firstFrame);
                    // Needs both end frames still in history and time to have advanced; otherwise
                    // code 100.
                    if (fi != null && fi2 != null && fi.timestamp > fi2.timestamp && lastFrame > firstFrame) {
                        // Frames per 65 ms symbol, measured from the real time between the first
                        // and last frames.
                        double realEventCountPerSignal = 65d/((double) (fi.timestamp-fi2.timestamp) / (lastFrame - firstFrame));

                        // E.g. 1000 ms over 80 frame steps is 12.5 ms per frame, giving 65 / 12.5
                        // = 5.2.
                        log("header:" + header + ",tail:" + tail + ",eventPerSignal:" + eventPerSignal + ",realEventPerSignal:" + realEventCountPerSignal + ",pitchDistance:" + this.pitchDistance);
                        double total = realValidSignals.size() * realEventCountPerSignal;
                        log("event count * realEventPerSignal:" + total + ",actual event count:" + eventCount + ",signalStart:" + icur + ",signalEnd:" + iend);
                        // Ten tracks at 5.2 expect 52 frames; a 70-frame span gives (70 - 52) /
                        // 5.2 ≈ 3.5, so the longest track is split, until the longest spans under
                        // 1.5 symbols and rounds to 1 or 0.
                        while ((eventCount - total)/realEventCountPerSignal > 1) {
                            long maxv = 0;
                            int mv = -1;
                            for (int i = 0;i<realValidSignals.size();i++) { // 找出最长的一个信号进行分段
                                vt = (VoiceTrack) realValidSignals.get(i);
                                long len = ((TrackPoint)vt.points.last()).frame - ((TrackPoint)vt.points.get(0)).frame;
                                if (len > maxv) {
                                    maxv = len;
                                    mv = i;
                                }
                            }
                            long segmentCount = Math.round(maxv / realEventCountPerSignal); // 最长的信号分成这么多段
                            if (segmentCount <= 1)
                                break;
                            vt = (VoiceTrack) realValidSignals.get(mv);
                            log(vt.frequency + " split to:" + segmentCount);
                            realValidSignals.remove(mv);

                            long segmentStart = ((TrackPoint)vt.points.get(0)).frame; // 下一段的开始帧
                            long t1 = ((TrackPoint)vt.points.get(0)).frame;
                            long t2 = ((TrackPoint)vt.points.last()).frame;
                            TrackPoint point = (TrackPoint) vt.points.get(0);
                            for (int k=0;k<segmentCount;k++){
                                // Frames 100..115 in 3 pieces end at 105, 110, 115; each piece
                                // takes segmentStart and the last moved point's peak, keeping the
                                // old track's place.
                                long segmentEnd = (long) (t1 + (double)(t2-t1)*(k+1)/segmentCount);
                                VoiceTrack segment = new VoiceTrack(vt.frequency, segmentStart, point.peak);
                                segment.extraCount = vt.extraCount;
                                while (vt.points.size()>0&&((TrackPoint)vt.points.get(0)).frame<=segmentEnd) {
                                    point = (TrackPoint) vt.points.remove(0);
                                    segment.addPoint(point);
                                }
                                realValidSignals.add(mv + k, segment);
                                segmentStart=segmentEnd+1;
                            }
                            total = realValidSignals.size() * realEventCountPerSignal;
                            log("event count * realEventPerSignal:" + total + ",actual event count:" + eventCount);
                        }
                        int validCount;
                        // Fills the largest gaps of 2 or more frames with a synthetic track made
                        // from the stored peaks, until maxSignalCount non-finished tracks are
                        // reached. The frequency is taken from a stored peak more than 5 bins away
                        // from both neighbours. Otherwise the track keeps the frequency of the
                        // track after the gap.
                        do {
                            // 按照长度最长的gap优先, 在其中插入一个新信号, 直到信号个数达到期望值
                            int gapIndex = -1;
                            long gaplen = 0;
                            int beforeIndex = -1;
                            validCount = 0;
                            int prevIndex = -1;
                            // The first largest gap wins; validCount is counted before the insert,
                            // so 8 tracks with a target of 10 get two inserts.
                            for (int i = 0; i < realValidSignals.size(); i++) {
                                VoiceTrack st = (VoiceTrack) realValidSignals.get(i);
                                VoiceTrack prev = (prevIndex >= 0 ? (VoiceTrack) realValidSignals.get(prevIndex) : null);
                                if (!st.finished) {
                                    validCount++;
                                    long gap = prev != null ? ((TrackPoint)st.points.get(0)).frame - ((TrackPoint)prev.points.last()).frame : 0;
                                    if (gap > gaplen) {
                                        gaplen = gap;
                                        gapIndex = i;
                                        beforeIndex = prevIndex;
                                    }
                                    prevIndex = i;
                                }
                            }
                            if (validCount >= maxSignalCount || gaplen < 2) {
                                break;
                            }
                            VoiceTrack afterGap = (VoiceTrack) realValidSignals.get(gapIndex);
                            VoiceTrack beforeGap = (VoiceTrack) realValidSignals.get(beforeIndex);
                            VoiceTrack insertSignal = new VoiceTrack(afterGap.frequency);
                            insertSignal.extraCount = afterGap.extraCount;
                            int gapFrequency = 0;
                            // Ends at 50 and 54 fill 51 to 53, preferring a stored peak over 5
                            // bins from both neighbours and otherwise taking the main peak.
                            long gapHead = ((TrackPoint)beforeGap.points.last()).frame+1;
                            long gapTail = ((TrackPoint)afterGap.points.get(0)).frame;
                            for (;gapHead<gapTail; gapHead++) {
                                FrameInfo fi1 = (FrameInfo) frameHistory.get(gapHead);
                                Peak pk = fi1.startPeak;
                                if (fi1.endPeak != null && Math.abs(fi1.endPeak.frequency - afterGap.frequency) > 5 && Math.abs(fi1.endPeak.frequency - beforeGap.frequency) > 5) {
                                    pk = fi1.endPeak;
                                    gapFrequency = pk.frequency;
                                } else if (fi1.startPeak != null && Math.abs(fi1.startPeak.frequency - afterGap.frequency) > 5 && Math.abs(fi1.startPeak.frequency - beforeGap.frequency) > 5) {
                                    pk = fi1.startPeak;
                                    gapFrequency = pk.frequency;
                                }
                                insertSignal.addPeak(gapHead, pk);
                            }
                            if (gapFrequency>0) {
                                insertSignal.frequency = gapFrequency;
                            }
                            log("insert new signal:" + insertSignal.extraCount + "(" + insertSignal.frequency +")");
                            realValidSignals.add(gapIndex, insertSignal);
                        } while (validCount + 1 < maxSignalCount);

                        StringBuffer chars = new StringBuffer(30);
                        // One index per non-finished track matched within 5 bins, header and tail
                        // included.
                        int[] ret = new int[80];
                        int retLen = 0;
                        char lastChar = 0;
                        for (int i=0; i < realValidSignals.size(); i++) {
                            vt = (VoiceTrack) realValidSignals.get(i);
                            char item;
                            String s1;
                            if (!vt.finished) {
                                int frequency = vt.frequency;
                                // Search covers binTable[1] to binTable[length-2]; on a miss the
                                // nearer neighbour within 5 bins wins, the lower on ties: 905
                                // between 900 and 912 takes 900.
                                int index = Arrays.binarySearch(binTable, 1, binTable.length - 1, frequency);
                                if (index < 0) {
                                    index++;
                                    index = -index;
                                    int j = index == 0 ? 1000 : frequency - binTable[index-1];
                                    int k = index >= binTable.length ? 1000 : binTable[index] - frequency;
                                    if (j <= k) {
                                        if (j <= 5) {
                                            index -= 1;
                                        }
                                        else {
                                            index = -1;
                                        }
                                    } else {
                                        if (k > 5) {
                                            index = -1;
                                        }
                                    }
                                }
                                if (index >= 0 && index < binTable.length) { // 先取出频率所在的位置，然后取出符号
                                    ret[retLen++] = index;
                                    // Header and tail indexes give no character; index 5 gives
                                    // '4', and index 17 repeats lastChar.
                                    if (index > 0&&index<binTable.length-1) {
                                        s1 = "" + binTable[index - 1];
                                        if (index != 17) {
                                            lastChar = HEX_DIGITS[index - 1];
                                        }
                                        item = lastChar; // 第17个频率重复上一个符号
                                    } else {
                                        s1 = "   ";
                                        item = 0;
                                    }
                                } else {
                                    item = 'x';
                                    s1 = "   ";
                                }
                                if (item != 0) {
                                    chars.append(item);
                                }
                            } else {
                                item = 0;
                                s1 = "   ";
                            }

                            messageBuffer.setLength(0);
                            messageBuffer.append(vt.extraCount<10?"0":"").append(vt.extraCount).append(":").append(vt.frequency).append(String.format("(end:%d,matchDistance:%.1f)", vt.resultCode,vt.getAverageOffset())).append("(").append(s1).append("->").append(item).append("):ok:").append(vt.finished ? 0 : 1).append("(")
                                    .append(vt.finished ? String.format("%2d", vt.startIndex) : "  ").append(")(").append(
                                    vt.getPointsDuration()).append(",").append(vt.getDuration())
                                    .append(",").append(vt.leftFlagCount).append(",").append(vt.rightFlagCount).append(",").append(vt.matchCount).append("):");

                            for (TrackPoint frameIdx : (Iterable<TrackPoint>) vt.points) { // 输出最大峰值和强度
                                FrameInfo fi3 = (FrameInfo) frameHistory.get(frameIdx.frame);
                                messageBuffer.append(frameIdx.frame).append("(").append(fi3 == null ? "" : fi3.startPeak.frequency + (null == fi3.endPeak ? String.format("(%.2f)", fi3.startPeak.score) : ":" + fi3.endPeak.frequency + "=" + String.format("%.2f/%.2f=%.2f", fi3.startPeak.score, fi3.endPeak.score, fi3.startPeak.score / fi3.endPeak.score))).append(
                                        "),");
                            }
                            log(messageBuffer.toString());
                        }
                        log("real valid signal count:" + realValidSignals.size()  + ", chars:" + chars);
                        // Success reports here, so the failure callback below is skipped.
                        processCode = 0;
                        if (listener != null) {
                            listener.onStopRecognition(processCode, ret, retLen);
                        }
                    } else {
                        processCode = 100;
                    }
                }
                recognitionCount++;
            } else if (finishedSignals.size() > 0) {
                log("not enough signals,all signal discards:" + finishedSignals.size());
            }

            // Failures send no result, and only after a start callback.
            if (null != listener&&processCode!=0&&startNotified) {
                listener.onStopRecognition(processCode, null, 0);
            }

            startNotified = false;

            finishedSignals.clear();
            this.activeSignals.clear();
        }
    }
}
