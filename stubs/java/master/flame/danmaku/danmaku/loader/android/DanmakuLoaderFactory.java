/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: plain holders that let the code run; nothing is drawn. */
package master.flame.danmaku.danmaku.loader.android;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.IDataSource;

public class DanmakuLoaderFactory {
    public static final String TAG_BILI = "bili";

    /** A loader that opens the given file as the data source. */
    public static ILoader create(String tag) {
        // Every tag gets this file loader, whereas DanmakuFlameMaster gives its bili loader for
        // TAG_BILI and null for tags it does not know.
        return new ILoader() {
            private IDataSource<InputStream> source;

            @Override
            public IDataSource<?> getDataSource() {
                return source;
            }

            @Override
            public void load(String uri) throws IllegalDataException {
                try {
                    final InputStream in = new FileInputStream(new File(uri));
                    source = new IDataSource<InputStream>() {
                        @Override
                        public InputStream data() {
                            return in;
                        }

                        @Override
                        public void release() {
                            try {
                                in.close();
                            } catch (Exception ignored) {
                            }
                        }
                    };
                } catch (Exception e) {
                    throw new IllegalDataException(e);
                }
            }
        };
    }
}
