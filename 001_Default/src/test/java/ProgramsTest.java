/*
 * Runs two example programs and checks their output. Hashtest must print eight lines, with the
 * String hashCode third and Objects.hash of four values last. DigitalSignatureTest must start with
 * provider BC and report two verified signatures.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Objects;

import org.junit.jupiter.api.Test;

class ProgramsTest {
	@Test
	void hashtestPrintsTheHashCodes() throws Exception {
		String[] lines = Output.of(() -> Hashtest.main(new String[0])).split("\\R");
		assertEquals(8, lines.length);
		assertEquals("Hello Hash!".hashCode(), Integer.parseInt(lines[2]));
		assertEquals(Objects.hash(1, 'a', "Hello Hash!", 3.1415), Integer.parseInt(lines[7]));
	}

	@Test
	void digitalSignatureTestVerifiesBothSignatures() throws Exception {
		String out = Output.of(() -> DigitalSignatureTest.main(new String[0]));
		assertTrue(out.startsWith("Provider: BC"));
		assertEquals(2, out.split("Signature is verified: true", -1).length - 1);
	}
}
