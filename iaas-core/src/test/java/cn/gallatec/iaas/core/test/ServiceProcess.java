/*
 * Starts a command as a child process, with output and errors going to a temporary log file, and
 * polls the port until a TCP connect succeeds. close destroys the process and waits for it to
 * exit, so try-with-resources stops the service.
 */
package cn.gallatec.iaas.core.test;

import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 测试中启动的另一个进程（已打包的服务或 stubs/ 中的替身），等到其端口可连接
 */
public class ServiceProcess implements AutoCloseable {

  private final Process process;

  private ServiceProcess(Process process) {
    this.process = process;
  }

  /**
   * 以 java -jar 启动已打包的服务
   */
  public static ServiceProcess startJar(String jar, int port, String... args) throws Exception {
    // The port is passed as --server.port, ahead of any extra arguments.
    List<String> command = new ArrayList<>(Arrays.asList("java", "-jar", jar, "--server.port=" + port));
    command.addAll(Arrays.asList(args));
    return start(port, command);
  }

  public static ServiceProcess start(int port, List<String> command) throws Exception {
    File log = File.createTempFile("service-" + port + "-", ".log");
    Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
    // Waits at most 180 s, trying every 500 ms, and a process that exits early fails at once,
    // naming the log file.
    long deadline = System.currentTimeMillis() + 180_000;
    while (System.currentTimeMillis() < deadline) {
      if (!process.isAlive()) {
        throw new IllegalStateException(command + " exited, see " + log);
      }
      try (Socket ignored = new Socket("localhost", port)) {
        return new ServiceProcess(process);
      } catch (Exception notYet) {
        Thread.sleep(500);
      }
    }
    // Killed forcibly on timeout so it does not keep running after the failure.
    process.destroyForcibly();
    throw new IllegalStateException(command + " did not listen on " + port + ", see " + log);
  }

  @Override
  public void close() throws Exception {
    process.destroy();
    process.waitFor();
  }
}
