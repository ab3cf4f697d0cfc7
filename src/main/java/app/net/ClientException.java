/*
 * Checked exception with public title and detail texts; toString joins them without a separator,
 * so an empty detail yields just the title.
 */
package app.net;

public class ClientException extends Exception
{
    private static final long serialVersionUID = 1L;
    public String title, detail;

    public ClientException(String title, String detail)
    {
        this.title = title;
        this.detail = detail;
    }

    @Override
    public String toString() {
        return title + detail;
    }
}
