// Stand-in for the Wi-Fi battery charger, which these machines don't have: a plain program that
// speaks the app's protocol on 127.0.0.1 (framed TCP on 7788, HTTP /status and /settingssave on 80),
// as the project's charger-protocol.md describes.
// Run: java stubs/charger/ChargerStandIn.java [--model N] [--version N] [--complete-after S]
//   [--complete-code N] [--fail-after S] [--fail-code N]; stdin: complete CH CODE | fail CH CODE | stop CH

package charger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.util.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ChargerStandIn {
  // Seeds per profile type 0..6: profile {cells, capacity mAh, nominal mV}, charge w0..w11, discharge w0..w4.
  static final int[][] PROFILE = {{6, 1000, 7200}, {6, 1000, 7200}, {2, 1000, 7200}, {2, 1000, 7400},
    {2, 1000, 7600}, {2, 2300, 6600}, {6, 45000, 12000}};
  static final int[][] CHARGE = {{1000, 7, 3, 550, 50, 120, 120, 1, 2000, 3, 1, 0},
    {1000, 5, 3, 0, 50, 120, 120, 1, 2000, 3, 1, 0}, {1000, 0, 0, 0, 45, 105, 120, 0, 4100, 0, 0, 3700},
    {1000, 0, 0, 0, 45, 105, 120, 0, 4200, 0, 0, 3800}, {1000, 0, 0, 0, 45, 105, 120, 0, 4350, 0, 0, 3800},
    {2300, 0, 0, 0, 45, 105, 120, 0, 3600, 0, 0, 3400}, {4500, 0, 0, 0, 50, 105, 120, 0, 2300, 0, 0, 0}};
  static final int[][] DISCHARGE = {{1000, 900, 55, 105, 1200}, {1000, 1000, 55, 105, 1200},
    {1000, 3000, 55, 105, 1200}, {1000, 3000, 55, 105, 1200}, {1000, 3000, 55, 105, 1200},
    {2300, 2500, 55, 105, 1200}, {4500, 1800, 55, 105, 1200}};
  // Info word indexes [EX-style, EX1400][channel][field]; the words after a field's base follow it:
  // INVOLT+PCOPMODE+OPSTATUS+CYC_CNT+MINCNT+SECOND, OUTVOLT+CURR+CAP, BATNOWTEMP+STSIGNFG+TEMPMD+LCBCELL+CV0..,
  // URES_VAL0.., LCVPACK+AVG+GAB+MAX+MIN+NMAX+NMIN, BATRES+PEAKTEMP, cycle C MIN+SEC+PEAKV+CAP+RES, D MIN+SEC.
  static final int INV = 0, OUT = 1, TEMP = 2, RES = 3, PACK = 4, BATRES = 5, CC = 6, DT = 7, DPV = 8, DCAP = 9, DRES = 10;
  static final int[][][] IDX = {
    {{2, 12, 15, 26, 33, 42, 118, 123, 126, 125, 127}, {59, 69, 72, 83, 91, 99, 128, 133, 136, 135, 137}},
    {{2, 12, 15, 27, 35, 44, 122, 127, 129, 130, 131}, {61, 71, 74, 86, 95, 103, 132, 137, 139, 140, 141}}};
  static final List<String> BUFFERS = List.of("profile", "charge", "discharge", "cycle");
  static final int[] SIZES = {8, 24, 10, 8};
  static final int PHASE = 20; // info polls per phase of a cycle job
  static final byte[] ACK = {0x0C, 0, 4, 0, 6, 0, 0x0A, 0x0D};

  static class Ch {
    int mem, mode, modeH, modeL, opMode, status, startMode, sec, capAcc, cycle, phase, chargeCur, dischargeCur;
    long started;
    final int[][] cyc = new int[10][10]; // per cycle: C min, sec, peak mV, mAh, res; D the same
  }

  final int model, version;
  final boolean ex1400;
  final byte[][][][] bufs = new byte[4][2][20][];
  final byte[] settings = new byte[52];
  final Ch[] chs = {new Ch(), new Ch()};
  byte[] privateCode = "000000".getBytes(UTF_8);
  volatile String ssid = "Charger", password = "12345678";
  int completeAfter = -1, completeCode = 2, failAfter = -1, failCode = 1;
  ServerSocket server;
  Socket client;
  HttpServer http;
  Thread acceptor;

  public ChargerStandIn(int model, int version) {
    this.model = model;
    this.version = version;
    ex1400 = model == 22000;
    for (int ch = 0; ch < 2; ch++)
      for (int m = 0; m < 20; m++) {
        int t = m == 0 ? ch : model == 21200 && ch == 1 ? m % 2 : m % 7;
        int[][] seed = {{t, PROFILE[t][0], PROFILE[t][1], PROFILE[t][2]}, CHARGE[t], DISCHARGE[t], {0, 1, 10, 10}};
        for (int k = 0; k < 4; k++) {
          bufs[k][ch][m] = new byte[SIZES[k]];
          for (int i = 0; i < seed[k].length; i++) put(bufs[k][ch][m], 2 * i, seed[k][i]);
        }
      }
    int[] s = {0, 1, 2, 5, 10};
    for (int i = 0; i < s.length; i++) put(settings, 2 * i, s[i]);
    put(settings, 50, 3);
  }

  public synchronized void start() throws IOException {
    InetAddress lo = InetAddress.getByName(System.getProperty("charger.address", "127.0.0.1"));
    server = new ServerSocket();
    server.setReuseAddress(true);
    server.bind(new InetSocketAddress(lo, 7788));
    try {
      http = HttpServer.create(new InetSocketAddress(lo, 80), 0);
    } catch (IOException e) {
      server.close();
      throw e;
    }
    http.createContext("/status", ex -> answer(ex, ssid + "|" + password + "|6"));
    http.createContext("/settingssave", ex -> {
      for (String kv : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
        String[] p = kv.split("=", 2);
        String v = p.length > 1 ? URLDecoder.decode(p[1], UTF_8) : "";
        if (p[0].equals("ssid")) ssid = v;
        else if (p[0].equals("password")) password = v;
      }
      answer(ex, "OK");
    });
    http.start();
    ServerSocket ss = server;
    acceptor = new Thread(() -> accept(ss), "charger-accept");
    acceptor.setDaemon(true);
    acceptor.start();
  }

  public void close() {
    synchronized (this) {
      try {
        if (server != null) server.close();
        if (client != null) client.close();
      } catch (IOException e) {
      }
      client = null;
    }
    if (http != null) http.stop(0);
    // The listening socket is released only once the thread blocked in accept() has left it.
    try {
      if (acceptor != null) acceptor.join(2000);
    } catch (InterruptedException e) {
    }
  }

  public synchronized void complete(int channel, int code) {
    chs[channel].opMode = 5;
    chs[channel].status = 16 << 8 | code;
  }

  public synchronized void fail(int channel, int code) {
    chs[channel].opMode = 6;
    chs[channel].status = code;
  }

  synchronized void stop(int channel) {
    Ch c = chs[channel];
    c.mode = c.opMode = c.status = c.startMode = 0;
  }

  // buffer: "profile", "charge", "discharge", "cycle" (per channel 0/1 and memory 0..19) or "settings".
  public synchronized int word(String buffer, int channel, int memory, int index) {
    byte[] b = buffer.equals("settings") ? settings : bufs[BUFFERS.indexOf(buffer)][channel][memory];
    return u16(b, 2 * index);
  }

  public synchronized int memory(int channel) {
    return chs[channel].mem;
  }

  public synchronized int opMode(int channel) {
    update();
    return chs[channel].opMode;
  }

  public String ssid() {
    return ssid;
  }

  public String password() {
    return password;
  }

  void accept(ServerSocket ss) {
    try {
      while (true) {
        Socket s = ss.accept();
        synchronized (this) {
          if (ss.isClosed()) {
            s.close();
            return;
          }
          if (client != null) client.close();
          client = s;
        }
        Thread t = new Thread(() -> serve(s), "charger-client");
        t.setDaemon(true);
        t.start();
      }
    } catch (IOException e) {
      // closed
    }
  }

  void serve(Socket s) {
    try (s) {
      DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
      OutputStream out = s.getOutputStream();
      for (int b; (b = in.read()) >= 0; ) {
        if (b != 0x0C) continue;
        int len = in.readUnsignedShort();
        if (len < 6 || len > 1020) continue;
        byte[] f = new byte[len + 1];
        in.readFully(f);
        if (sum(f, 0, len - 2) + (len >> 8) + (len & 255) != u16(f, len - 2) || f[len] != 0x0D) {
          log("bad frame, ignored");
          continue;
        }
        out.write(handle(Arrays.copyOf(f, len - 2)));
        out.flush();
      }
    } catch (IOException e) {
      // connection closed or replaced
    }
  }

  synchronized byte[] handle(byte[] b) {
    int a = b[0] & 255, c = b[1] & 255, ch = b[2] & 255, mem = b[3] & 255;
    boolean read = a == 0xA0 || a == 0xA7 && c == 0xD2;
    String what = switch (a) {
      case 0xA0 -> "read"; case 0xA1 -> "write"; case 0xA2 -> "start"; case 0xA3 -> "stop";
      case 0xA4 -> "battery-status"; default -> String.format("%02X", a);
    };
    String cmd = a > 0xA1 ? "" : switch (c) {
      case 0x80 -> " info"; case 0x01, 0x06 -> " profile"; case 0x10 -> " charge"; case 0x20 -> " discharge";
      case 0x30 -> " cycle"; case 0x70 -> " settings"; case 0x00 -> " move-memory"; default -> String.format(" %02X", c);
    };
    log(what + cmd + " ch" + (ch + 1) + " mem" + mem);
    if (b.length < (read ? 6 : 4)) return ACK;
    byte[] data = Arrays.copyOfRange(b, read ? 6 : 4, b.length);
    if (read) {
      byte[] d = c == 0x80 ? info(b[4], b[5]) : c == 0xD2 ? privateCode : buffer(c, ch, mem);
      byte[] r = frame(a, c, ch, mem, d == null ? new byte[0] : d);
      if (c == 0x80) tick();
      return r;
    }
    if (ch > 1) return ACK;
    switch (a) {
      case 0xA1 -> {
        byte[] t = buffer(c, ch, mem);
        if (c == 0 && mem < 20) chs[ch].mem = mem;
        else if (t != null && t.length == data.length) System.arraycopy(data, 0, t, 0, t.length);
      }
      case 0xA2 -> start(ch, mem, data);
      case 0xA3 -> stop(ch);
      case 0xA4 -> {
        byte[] f = frame(a, c, ch, mem, info(1, 1));
        byte[] r = Arrays.copyOf(ACK, ACK.length + f.length);
        System.arraycopy(f, 0, r, ACK.length, f.length);
        return r;
      }
      case 0xA7 -> {
        if (c == 0xD1 && data.length == 6) privateCode = data;
      }
      default -> { }
    }
    return ACK;
  }

  byte[] buffer(int cmd, int ch, int mem) {
    if (cmd == 0x70) return settings;
    int k = cmd == 0x01 || cmd == 0x06 ? 0 : cmd == 0x10 ? 1 : cmd == 0x20 ? 2 : cmd == 0x30 ? 3 : -1;
    return k < 0 || ch > 1 || mem > 19 ? null : bufs[k][ch][mem];
  }

  void start(int ch, int mem, byte[] d) {
    if (d.length < 4) return;
    Ch c = chs[ch];
    if (mem < 20) c.mem = mem;
    c.mode = u16(d, 0);
    c.modeH = d[2] & 255;
    c.modeL = d[3] & 255;
    c.opMode = c.mode == 11 ? 1 : c.mode;
    c.status = c.mode == 11 ? c.modeH : c.modeL;
    c.startMode = c.mode == 1 && (c.modeL == 5 || c.modeL == 13) ? 13 : c.mode;
    c.sec = c.capAcc = c.phase = 0;
    c.cycle = c.mode == 11 ? 1 : 0;
    for (int[] r : c.cyc) Arrays.fill(r, 0);
    c.chargeCur = c.mode == 1 && d.length >= 8 ? u16(d, 6) : u16(bufs[1][ch][c.mem], 0);
    c.dischargeCur = c.mode == 2 && d.length >= 8 ? u16(d, 6) : u16(bufs[2][ch][c.mem], 0);
    c.started = System.currentTimeMillis();
  }

  static boolean running(Ch c) {
    return c.mode != 0 && c.opMode != 5 && c.opMode != 6;
  }

  // Completion and failure by wall time since Start (--complete-after, --fail-after).
  void update() {
    for (int ch = 0; ch < 2; ch++) {
      long t = System.currentTimeMillis() - chs[ch].started;
      if (!running(chs[ch])) continue;
      if (failAfter >= 0 && t >= failAfter * 1000L) fail(ch, failCode);
      else if (completeAfter >= 0 && t >= completeAfter * 1000L) complete(ch, completeCode);
    }
  }

  // One simulated second per info poll for every running channel; a cycle job steps its phases.
  void tick() {
    for (int ch = 0; ch < 2; ch++) {
      Ch c = chs[ch];
      if (!running(c)) continue;
      c.sec++;
      c.capAcc += current(c);
      if (c.mode != 11 || c.sec < PHASE) continue;
      if (c.phase % 2 == 0) {
        int[] r = c.cyc[Math.min(c.cycle, 10) - 1];
        int o = c.phase == 0 ? 0 : 5;
        r[o] = c.sec / 60;
        r[o + 1] = c.sec % 60;
        r[o + 2] = cellMv(ch) * cells(ch);
        r[o + 3] = c.capAcc / 3600;
        r[o + 4] = 200;
      }
      if (c.phase == 2 && c.cycle >= Math.max(1, Math.min(10, u16(bufs[3][ch][c.mem], 2)))) {
        complete(ch, completeCode);
        continue;
      }
      c.phase = (c.phase + 1) % 4;
      if (c.phase == 0) c.cycle++;
      c.sec = c.capAcc = 0;
      c.opMode = new int[] {1, 3, 2, 3}[c.phase];
      c.status = c.phase == 0 ? c.modeH : c.phase == 2 ? c.modeL : 0;
    }
  }

  static int current(Ch c) {
    return c.mode == 0 ? 0 : c.opMode == 1 ? c.chargeCur : c.opMode == 2 ? c.dischargeCur : 0;
  }

  int cells(int ch) {
    return Math.max(1, u16(bufs[0][ch][chs[ch].mem], 2));
  }

  int cellMv(int ch) {
    Ch c = chs[ch];
    int unit = u16(bufs[0][ch][c.mem], 6) / cells(ch), d = Math.min(c.sec, 150);
    return c.mode == 0 ? unit : c.opMode == 1 ? unit + d : c.opMode == 2 || c.opMode == 7 ? unit - d : unit;
  }

  synchronized byte[] info(int c1, int c2) {
    update();
    byte[] b = new byte[ex1400 ? 296 : 286];
    int comm = ex1400 ? 145 : 141, ncv = ex1400 ? 8 : 7;
    w(b, 0, version);
    w(b, 1, model);
    for (int ch = 0; ch < 2; ch++) {
      Ch c = chs[ch];
      int[] x = IDX[ex1400 ? 1 : 0][ch];
      int cells = cells(ch), n = Math.min(cells, ncv), mv = cellMv(ch), temp = 250 + Math.min(c.sec, 600) / 20;
      int[] v = {15000, c.opMode, c.status, c.cycle, c.sec / 60, c.sec % 60};
      for (int i = 0; i < v.length; i++) w(b, x[INV] + i, v[i]);
      v = new int[] {mv * cells, current(c), c.capAcc / 3600};
      for (int i = 0; i < v.length; i++) w(b, x[OUT] + i, v[i]);
      v = new int[] {temp, 1, u16(settings, 0), n};
      for (int i = 0; i < v.length; i++) w(b, x[TEMP] + i, v[i]);
      for (int i = 0; i < n; i++) {
        w(b, x[TEMP] + 4 + i, mv + i);
        w(b, x[RES] + i, 3000 + 100 * i);
      }
      v = new int[] {mv * cells, mv + (n - 1) / 2, n - 1, mv + n - 1, mv, n, 1};
      for (int i = 0; i < v.length; i++) w(b, x[PACK] + i, v[i]);
      w(b, x[BATRES], 200);
      w(b, x[BATRES] + 1, temp);
      int[] r = c.cyc[Math.max(1, Math.min(10, ch == 0 ? c1 : c2)) - 1];
      for (int i = 0; i < 5; i++) w(b, x[CC] + i, r[i]);
      int[] d = {x[DT], x[DT] + 1, x[DPV], x[DCAP], x[DRES]};
      for (int i = 0; i < 5; i++) w(b, d[i], r[5 + i]);
    }
    w(b, comm, chs[0].startMode << 8 | chs[1].startMode);
    w(b, comm + 1, chs[0].mem << 8 | chs[1].mem);
    return b;
  }

  static byte[] frame(int a, int c, int ch, int mem, byte[] d) {
    int len = 6 + d.length;
    byte[] f = new byte[len + 5];
    f[0] = 0x0C;
    put(f, 1, len);
    f[3] = (byte) a;
    f[4] = (byte) c;
    f[5] = (byte) ch;
    f[6] = (byte) mem;
    System.arraycopy(d, 0, f, 7, d.length);
    put(f, len + 1, sum(f, 1, len));
    f[len + 3] = 0x0D;
    f[len + 4] = 0x06;
    return f;
  }

  static int sum(byte[] b, int from, int count) {
    int s = 0;
    for (int i = from; i < from + count; i++) s += b[i] & 255;
    return s & 0xFFFF;
  }

  static int u16(byte[] b, int off) {
    return (b[off] & 255) << 8 | b[off + 1] & 255;
  }

  static void put(byte[] b, int off, int v) {
    b[off] = (byte) (v >> 8);
    b[off + 1] = (byte) v;
  }

  static void w(byte[] b, int word, int v) {
    put(b, 2 * word, v);
  }

  static void answer(HttpExchange ex, String body) throws IOException {
    log("http " + ex.getRequestMethod() + " " + ex.getRequestURI());
    byte[] bytes = body.getBytes(UTF_8);
    ex.sendResponseHeaders(200, bytes.length);
    try (OutputStream o = ex.getResponseBody()) {
      o.write(bytes);
    }
  }

  static void log(String line) {
    System.out.println(line);
  }

  public static void main(String[] args) throws Exception {
    Map<String, Integer> o = new HashMap<>(Map.of("--model", 20900, "--version", 2100, "--complete-after", -1,
      "--complete-code", 2, "--fail-after", -1, "--fail-code", 1));
    for (int i = 0; i < args.length; i += 2) {
      if (!o.containsKey(args[i]) || i + 1 == args.length) {
        System.err.println("options: --model N --version N --complete-after S --complete-code N --fail-after S --fail-code N");
        System.exit(2);
      }
      o.put(args[i], Integer.parseInt(args[i + 1]));
    }
    ChargerStandIn s = new ChargerStandIn(o.get("--model"), o.get("--version"));
    s.completeAfter = o.get("--complete-after");
    s.completeCode = o.get("--complete-code");
    s.failAfter = o.get("--fail-after");
    s.failCode = o.get("--fail-code");
    s.start();
    log("charger stand-in: model " + s.model + ", version " + s.version + ", on " + s.server.getInetAddress().getHostAddress() + " ports 7788 and 80");
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    for (String line; (line = in.readLine()) != null; ) {
      String[] t = line.trim().split("\\s+");
      try {
        int ch = Integer.parseInt(t[1]) - 1;
        if (ch < 0 || ch > 1) throw new IllegalArgumentException();
        switch (t[0]) {
          case "complete" -> s.complete(ch, Integer.parseInt(t[2]));
          case "fail" -> s.fail(ch, Integer.parseInt(t[2]));
          case "stop" -> s.stop(ch);
          default -> throw new IllegalArgumentException();
        }
      } catch (RuntimeException e) {
        log("commands: complete CH CODE | fail CH CODE | stop CH   (CH is 1 or 2)");
      }
    }
    Thread.currentThread().join(); // stdin closed: keep serving
  }
}
