// Implement pearson hash
public class Pearson{
    private static byte[] T = new byte[256];

    static {
        // A byte counter can't pass 127, so i <= 127 would wrap forever; the loop stops at 126 and
        // slot 255 gets 127 separately.
        for (byte i = -128; i < 127; i++) {
            T[i - Byte.MIN_VALUE] = i;
        }
        // annoying special case
        T[255] = 127;
    }

    public static byte computePearson(byte[] message) {
        byte h = 0;

        for (byte b: message) {
            // Subtracting Byte.MIN_VALUE maps the signed XOR range -128..127 onto indices 0..255.
            h = T[(h ^ b) - Byte.MIN_VALUE];
            // pretty print h
            System.out.println(String.format("h = %8s", Integer.toBinaryString(h)).replace(' ', '0'));
        }
        return h;
    }
}
