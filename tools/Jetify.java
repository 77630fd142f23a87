// Build step run by tools/android-build.sh: Jetifier, the Android build's own tool (from Maven Central),
// rewrites a library built against the old support library (android.support.*) to androidx, as the
// Android Gradle plugin does with android.enableJetifier. Arguments: input jar, output jar.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;
import java.io.File;
import java.util.Set;

public class Jetify {
    public static void main(String[] args) {
        // One Processor is built from Jetifier's default mapping config and run over a single
        // input-to-output file mapping, with the output's entry timestamps kept by the
        // KEEP_PREVIOUS policy. With fewer than two arguments, reading args throws
        // ArrayIndexOutOfBoundsException before the transform starts.
        Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null,
                TimestampsPolicy.Companion.getKEEP_PREVIOUS())
                .transform2(Set.of(new FileMapping(new File(args[0]), new File(args[1]))), true, false);
    }
}
