package voice;

/**
 * The tone table: index 0 start tone, 1-16 hex digits 0-f, 17 repeat of the previous digit, 18 end
 * tone; 15000 to 18600 Hz, 200 Hz apart.
 */
public class RecognitionConfig {
	public static int[] frequencies = new int[19];

	static {
		for (int i = 0; i < frequencies.length; i++) {
			// The last tone, index 18, is 15000 + 200 * 18 = 18600 Hz.
			frequencies[i] = 15000 + 200 * i;
		}
	}
}
