package HttpData;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.tws.proto.RawData;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** The structs a pipe call or a watch message carries read back as written (see BpBindProxyWrapper / BnBinderWrapper). */
public class PipeArgumentsRoundTripTest {

    private static JceInputStream concatenated(JceStruct... args) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (JceStruct arg : args) {
            out.writeBytes(arg.toByteArray("UTF8"));
        }
        return new JceInputStream(out.toByteArray());
    }

    @Test
    public void argumentsWithAbsentOrEmptyFieldsReadBackInOrder() {
        ArrayList<ConnectionSpec> specs = new ArrayList<>(Arrays.asList(
                new ConnectionSpec((byte) 1, (byte) 0, new ArrayList<>(Arrays.asList("TLS_A")), new ArrayList<String>())));
        HttpSetting setting = new HttpSetting(1, 2, 3, null, specs, null, 80, null);
        HttpReq req = new HttpReq("http://127.0.0.1/x", "POST",
                new Headers(new ArrayList<>(Arrays.asList("a", "1"))), new HttpReqBody(new byte[0], "text/plain"), (byte) 0);
        JceInputStream in = concatenated(setting, req, new JceLong(7), new JceString(null), new JceBytes(null), new JceInt(5));

        HttpSetting setting2 = new HttpSetting();
        setting2.readFrom(in);
        HttpReq req2 = new HttpReq();
        req2.readFrom(in);
        JceLong l = new JceLong();
        l.readFrom(in);
        JceString s = new JceString();
        s.readFrom(in);
        JceBytes b = new JceBytes();
        b.readFrom(in);
        JceInt i = new JceInt();
        i.readFrom(in);

        assertEquals(setting, setting2);
        assertNull(setting2.clientInf);
        assertEquals(req, req2);
        assertArrayEquals(new byte[0], req2.reqBody.vReqBody);
        assertEquals(7, l.lVal);
        assertNull(s.sVal);
        assertNull(b.vBsVal);
        assertEquals(5, i.iVal);
    }

    @Test
    public void rawDataReadsFromTheContentOffset() {
        byte[] body = new RawData("{\"mRequestHead\":2}").toByteArray();
        byte[] msg = new byte[body.length + 3];
        System.arraycopy(body, 0, msg, 3, body.length);
        RawData data = new RawData();
        data.readFrom(new JceInputStream(msg, 3));
        assertEquals("{\"mRequestHead\":2}", data.bmpPhoto);
    }
}
