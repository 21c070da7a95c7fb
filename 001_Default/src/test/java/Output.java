import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

// Runs a program's main and gives back what it printed
class Output {
	interface Main {
		void run() throws Exception;
	}

	static String of(Main main) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Autoflush, so everything main prints is in bytes when they are read.
		System.setOut(new PrintStream(bytes, true));
		try {
			main.run();
		} finally {
			// Restored even when main throws; the exception then reaches the test.
			System.setOut(out);
		}
		return bytes.toString();
	}
}
