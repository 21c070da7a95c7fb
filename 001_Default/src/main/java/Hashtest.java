/*
 * Prints hash codes of boxed values and of Objects.hash over them, showing that argument order
 * changes the result.
 */
import java.util.Objects;

public class Hashtest {
    public static void main(String[] args) {
        Integer i = 1;
        System.out.println(i.hashCode());
        char c = 'a';
        System.out.println(Objects.hash(c));
        String s = "Hello Hash!";
        System.out.println(s.hashCode());
        Double d = 3.1415;
        System.out.println(d.hashCode());

        System.out.println(Objects.hash(i, c));
        // Swapping order changes the value: (i, c) gives 32*31+97 = 1089, (c, i) gives 128*31+1 =
        // 3969.
        System.out.println(Objects.hash(c, i));
        System.out.println(Objects.hash(i, c, s));
        System.out.println(Objects.hash(i, c, s, d));


    }
}
