/**
 * Holds one package-private integer constant, shared by static reference; the class cannot be
 * subclassed.
 */
public final class Constants
{
	static final int MAGIC = 10547087;
}
