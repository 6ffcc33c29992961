import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Year;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Build tooling, not part of the app: writes the puzzle files that the app reads from its assets,
 * easy/easy_prob_N and hard/hard_prob_N with N = year % 100 - 1, for 1950 to 2049. Line k of a
 * file is the puzzle for day-of-year k: 81 digits row by row, 0 for an empty cell.
 *
 * Each day's puzzle comes from the seed puzzle of its difficulty by shuffles that keep a puzzle
 * valid and its solution unique (relabelled digits, rows within a band, bands, columns within a
 * stack, stacks, transposition), chosen by a Random seeded from difficulty, year and day, so every
 * build writes the same files.
 *
 * Usage: java tools/PuzzleFiles.java ASSETS_DIR
 */
public class PuzzleFiles {

    /**
     * Index 0 is easy: Board.getSeikohoKai solves it completely. Index 1 is hard: it has one
     * solution too, but getSeikohoKai does not reach it.
     */
    private static final String[] SEEDS = {
            "000200761084000000001900000002847610800600050609052000000470093000190520000528076",
            "000080060200761000001005200350807600000010300000002007008070090070103000000000400"};

    private static final String[] STAGES = {"easy/easy_prob_", "hard/hard_prob_"};

    public static void main(String[] args) throws IOException {
        for (int difficulty = 0; difficulty < SEEDS.length; difficulty++) {
            for (int year = 1950; year <= 2049; year++) {
                StringBuilder lines = new StringBuilder();
                for (int day = 1; day <= Year.of(year).length(); day++) {
                    Random random = new Random((difficulty * 10000L + year) * 1000L + day);
                    lines.append(shuffle(SEEDS[difficulty], random)).append('\n');
                }
                Path file = Paths.get(args[0], STAGES[difficulty] + (year % 100 - 1));
                Files.createDirectories(file.getParent());
                Files.write(file, lines.toString().getBytes(StandardCharsets.US_ASCII));
            }
        }
    }

    private static String shuffle(String seed, Random random) {
        int[] rows = lineOrder(random);
        int[] cols = lineOrder(random);
        List<Character> digits = new ArrayList<>();
        for (char digit = '1'; digit <= '9'; digit++) {
            digits.add(digit);
        }
        Collections.shuffle(digits, random);
        boolean transpose = random.nextBoolean();
        StringBuilder puzzle = new StringBuilder(81);
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                char cell = transpose ? seed.charAt(rows[j] * 9 + cols[i]) : seed.charAt(rows[i] * 9 + cols[j]);
                puzzle.append(cell == '0' ? '0' : digits.get(cell - '1'));
            }
        }
        return puzzle.toString();
    }

    /** A shuffled order of the three bands (or stacks), each with its three lines shuffled. */
    private static int[] lineOrder(Random random) {
        List<Integer> bands = new ArrayList<>(List.of(0, 1, 2));
        Collections.shuffle(bands, random);
        int[] order = new int[9];
        for (int band = 0; band < 3; band++) {
            List<Integer> lines = new ArrayList<>(List.of(0, 1, 2));
            Collections.shuffle(lines, random);
            for (int line = 0; line < 3; line++) {
                order[band * 3 + line] = bands.get(band) * 3 + lines.get(line);
            }
        }
        return order;
    }
}
